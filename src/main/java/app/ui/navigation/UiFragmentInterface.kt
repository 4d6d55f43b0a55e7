package app.ui.navigation

import androidx.fragment.app.Fragment

/**
 * The TV screen that hosts the app's TV fragments (the TV shell); the TV deeplink handler is given it.
 */
interface UiFragmentInterface {
    /** Shows the fragment in place of the one shown. */
    fun pushFragment(fragment: Fragment)
}
