package core.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import core.ModelRegistry

/** View helpers shared by the presenters. */
object FeatureFlags2 {

    /** Fades a view out and in again without end: the blinking recording dot of BadgeView. */
    @JvmStatic
    fun blinkingAlphaAnimation(): Animation = AlphaAnimation(1f, 0f).apply {
        duration = 500
        repeatMode = Animation.REVERSE
        repeatCount = Animation.INFINITE
    }

    /** The activity a dialog was built on, unwrapping its themed context; null when there is none. */
    @JvmStatic
    fun getActivity(dialog: Dialog): Activity? {
        var context: Context? = dialog.context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    /**
     * Hands a dismissed object to leak watching. Leak watching is a debug build's heap analyser,
     * which this build does not carry, so nothing is watched.
     */
    @JvmStatic
    fun watchLeaks(context: Context, watched: Any) {
    }

    /** Hides the soft keyboard that the view's window shows. */
    @JvmStatic
    fun hideNativeKeyBoard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The client config's switch that has content the account has not subscribed to shown. */
    @JvmStatic
    fun showUnSubscribedContent(): Boolean = ModelRegistry.getClientConfig().getBoolean("show_unsubscribed_content")
}
