package core.util

import android.view.animation.AlphaAnimation
import android.view.animation.Animation

/** View helpers shared by the presenters. */
object FeatureFlags2 {

    /** Fades a view out and in again without end: the blinking recording dot of BadgeView. */
    @JvmStatic
    fun blinkingAlphaAnimation(): Animation = AlphaAnimation(1f, 0f).apply {
        duration = 500
        repeatMode = Animation.REVERSE
        repeatCount = Animation.INFINITE
    }
}
