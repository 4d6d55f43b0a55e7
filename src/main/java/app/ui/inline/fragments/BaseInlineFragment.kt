/*
 * Abstract fragment base that requires each subclass to supply a screen name.
 */
package app.ui.inline.fragments

import androidx.fragment.app.Fragment

abstract class BaseInlineFragment : Fragment() {
    abstract fun getScreenName(): String

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
