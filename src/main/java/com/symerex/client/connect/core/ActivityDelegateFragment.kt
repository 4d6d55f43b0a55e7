package com.symerex.client.connect.core

import android.content.Intent
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.ui.widgets.FilterDialogCallbacks

/**
 * A fragment that fills a shell activity and gets the activity's events first. Each Boolean method
 * returns true when the fragment handled the event; by default it handles none.
 */
abstract class ActivityDelegateFragment : Fragment() {

    open fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = false

    open fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean = false

    open fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean = false

    open fun dispatchKeyEvent(event: KeyEvent): Boolean = false

    open fun onSearchRequested(): Boolean = false

    open fun handleAlert(alert: FilterDialogCallbacks): Boolean = false

    open fun onUserInteraction() = Unit

    open fun onVisibleBehindCanceled() = Unit

    open fun onNewIntent(intent: Intent) = Unit

    open fun onResumeFragments() = Unit
}
