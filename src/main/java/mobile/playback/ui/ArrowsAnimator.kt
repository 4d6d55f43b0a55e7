/*
 * Animates three arrow images inside a container, either as a blink of the whole container or as a
 * staggered fade-and-zoom across the arrows, with the direction chosen by isRewind. The full
 * animation first dims all arrows, then posts each arrow's animation 0, 200 and 400 ms later. When
 * the third arrow's animation ends, all arrows are restored to full alpha and the in-progress flag
 * is cleared. That flag is set when any arrow animation starts, and blink is skipped while it is
 * set.
 */
package mobile.playback.ui

import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.valsaro.TVision.R

class ArrowsAnimator(private val view: ViewGroup, private val isRewind: Boolean) {
    /**
     * Set when any arrow's animation starts and cleared only by the third arrow's end callback, so
     * a blink cannot start over a running fade-and-zoom.
     */
    private var isFadeAndZoomAnimationInProgress = false
    private val arrows: Triple<ImageView, ImageView, ImageView> = Triple(
        view.findViewById(R.id.first_arrow),
        view.findViewById(R.id.second_arrow),
        view.findViewById(R.id.third_arrow)
    )

    private fun animateArrow(arrow: ImageView, animId: Int, actionOnAnimationEnd: Runnable?) {
        val animation = AnimationUtils.loadAnimation(view.context, animId)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animationStart: Animation?) {
                arrow.alpha = ALPHA_VISIBLE
                isFadeAndZoomAnimationInProgress = true
            }

            override fun onAnimationEnd(animationEnd: Animation?) {
                // Each arrow returns to the dimmed alpha once its own animation finishes; only the
                // final callback brings all three back.
                arrow.alpha = ALPHA_FADED
                actionOnAnimationEnd?.run()
            }

            override fun onAnimationRepeat(animationRepeat: Animation?) {}
        })

        arrow.startAnimation(animation)
    }

    /**
     * The delay is counted from posting, and the animation later runs on the arrow's own message
     * queue.
     */
    private fun postAnimateArrow(arrow: ImageView, animId: Int, delay: Long, actionOnAnimationEnd: Runnable? = null) {
        arrow.postDelayed(object: Runnable {
            override fun run() {
                animateArrow(arrow, animId, actionOnAnimationEnd)
            }
        }, delay)
    }

    private fun blink() {
        if (!isFadeAndZoomAnimationInProgress)
            view.startAnimation(AnimationUtils.loadAnimation(view.context, R.anim.blink))
    }

    private fun startFadeAndZoom() {
        if (isRewind)
            animateArrows(R.anim.fade_and_zoom_toward_left)
        else
            animateArrows(R.anim.fade_and_zoom_toward_right)
    }

    /**
     * All arrows are dimmed first so each one lights up only during its own animation, giving a
     * sweep at 0, 200 and 400 ms.
     */
    private fun animateArrows(animId: Int) {
        arrows.toList().forEach { arrow ->
            arrow.alpha = ALPHA_FADED
        }
        postAnimateArrow(arrows.first, animId, FIRST_ARROW_DELAY)
        postAnimateArrow(arrows.second, animId, SECOND_ARROW_DELAY)
        // This runs when the third arrow's animation ends, which is the last one given the largest
        // delay.
        postAnimateArrow(arrows.third, animId, THIRD_ARROW_DELAY, Runnable {
            arrows.toList().forEach { arrow ->
                arrow.alpha = ALPHA_VISIBLE
            }
            isFadeAndZoomAnimationInProgress = false
        })
    }

    fun animate(useFullAnimation: Boolean) {
        if (useFullAnimation) {
            startFadeAndZoom()
        } else {
            blink()
        }
    }

    fun clearAnimation() {
        arrows.toList().forEach { arrow -> arrow.clearAnimation() }
        view.clearAnimation()
    }

    companion object {
        private const val FIRST_ARROW_DELAY = 0L
        private const val SECOND_ARROW_DELAY = 200L
        private const val THIRD_ARROW_DELAY = 400L
        private const val ALPHA_FADED = 0.1f
        private const val ALPHA_VISIBLE = 1.0f
    }
}
