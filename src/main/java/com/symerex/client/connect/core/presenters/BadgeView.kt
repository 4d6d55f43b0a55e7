/*
 * Shows up to eight status badges in one row or column, each in a fixed position. Every show
 * method first calls addPlaceholderViews, which fills the positions with Space views. It then asks
 * a BadgeSlot for its view, which inflates the badge and swaps it in at its index. Hiding only
 * sets inflated badges to GONE and stops their animation, so a badge never shown stays a Space.
 * The completed, ongoing and scheduled states all reuse the recording slot's circle image.
 */
package com.symerex.client.connect.core.presenters

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import app.buildinfo.ResourceIds as AppResources
import core.util.FeatureFlags2
import rx.Subscription

class BadgeView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * Nothing here assigns this; clearBadgeUpdateSubscription unsubscribes it and resets it to
     * null.
     */
    var badgeUpdateSubscription: Subscription? = null
    /**
     * Each slot index must be distinct and within 0 until TOTAL_ITEMS_IN_BADGE, because the slot
     * replaces the child at that index.
     */
    private val liveBadge = BadgeSlot(0, AppResources.AppLayouts.badge_item_live)
    private val upcomingBadge = BadgeSlot(1, AppResources.AppLayouts.badge_item_upcoming)
    private val newBadge = BadgeSlot(2, AppResources.AppLayouts.badge_item_new)
    private val recordingBadge = BadgeSlot(3, AppResources.AppLayouts.badge_item_recording)
    private val scheduledBadge = BadgeSlot(4, AppResources.AppLayouts.badge_item_schedule)
    private val newEpisodeBadge = BadgeSlot(5, AppResources.AppLayouts.badge_item_new_episode)
    private val justAddedBadge = BadgeSlot(6, AppResources.AppLayouts.badge_item_just_added)
    private val debugBadge = BadgeSlot(7, AppResources.AppLayouts.badge_item_debug)

    companion object {
        private const val TOTAL_ITEMS_IN_BADGE = 8
    }

    init {
        // Reads android:orientation from the XML attributes. If there are no attributes or the
        // value is missing (-1), the layout falls back to HORIZONTAL.
        orientation = attributeSet?.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", -1).let { if (it != null && it != -1) it else LinearLayout.HORIZONTAL }
        // Runs after orientation is set. A vertical layout wraps its height; a horizontal one gets
        // a fixed height from the dimension resource.
        setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, if (getOrientation() == LinearLayout.VERTICAL) LinearLayout.LayoutParams.WRAP_CONTENT else getResources().getDimensionPixelSize(AppResources.AppDimens.badge_drawee_layout_height)))
    }

    // Fills every slot with a Space so badge views can later replace them at fixed indices.
    private fun addPlaceholderViews() {
        // The child-count check stops repeated show calls from appending more Spaces. After the
        // first call there are eight children, so later calls do nothing.
        if (getChildCount() == 0) {
            for (i in 0..TOTAL_ITEMS_IN_BADGE - 1) {
                val spacer = Space(getContext())
                addView(spacer)
            }
        }
    }

    private fun makeVisible(view: View) {
        view.visibility = VISIBLE
    }

    fun clearBadgeUpdateSubscription() {
        badgeUpdateSubscription?.unsubscribe()
        badgeUpdateSubscription = null
    }

    fun getAccessibilityInfo(): String {
        var contentDescription = ""
        // Joins the content descriptions of all visible children, each followed by a space. The
        // result has a trailing space, or is empty when no child is visible.
        for (i in 0..childCount - 1) {
            val view = getChildAt(i)
            if (null != view && view.visibility == View.VISIBLE) {
                contentDescription += view.contentDescription
                contentDescription += " "
            }
        }
        return contentDescription
    }

    /**
     * Badges that were never inflated stay as Spaces and are not touched.
     */
    fun hideBadges() {
        recordingBadge.hideIfExists()
        scheduledBadge.hideIfExists()
        liveBadge.hideIfExists()
        newBadge.hideIfExists()
        upcomingBadge.hideIfExists()
        debugBadge.hideIfExists()
        newEpisodeBadge.hideIfExists()
        justAddedBadge.hideIfExists()
    }

    fun hideUpcomingBadge() {
        upcomingBadge.hideIfExists()
    }

    public override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    }

    /**
     * Shows a still recording circle. It clears any blink from showOngoingBadge and hides the
     * scheduled text.
     */
    fun showCompletedBadge() {
        addPlaceholderViews()
        scheduledBadge.hideIfExists()
        // This cast requires the recording layout's root view to be an ImageView; otherwise it
        // throws ClassCastException.
        val imageView = recordingBadge.view as ImageView
        imageView.clearAnimation()
        imageView.setImageResource(AppResources.AppDrawables.recording_circle)
        makeVisible(imageView)
    }

    fun showDebugText(text: String) {
        addPlaceholderViews()
        val debugBadgeView = debugBadge.view as TextView
        debugBadgeView.text = text
        makeVisible(debugBadgeView)
    }

    fun showJustAddedBadge() {
        addPlaceholderViews()
        makeVisible(justAddedBadge.view)
    }

    fun showLiveBadge() {
        addPlaceholderViews()
        makeVisible(liveBadge.view)
    }

    fun showNewBadge() {
        addPlaceholderViews()
        makeVisible(newBadge.view)
    }

    fun showNewEpisodeBadge() {
        addPlaceholderViews()
        makeVisible(newEpisodeBadge.view)
    }

    fun showOngoingBadge() {
        addPlaceholderViews()
        scheduledBadge.hideIfExists()
        val imageView = recordingBadge.view as ImageView
        imageView.setImageResource(AppResources.AppDrawables.recording_circle)
        makeVisible(imageView)

        // The blink keeps running until hideIfExists, showCompletedBadge or showScheduledBadge
        // clears the animation.
        imageView.startAnimation(FeatureFlags2.blinkingAlphaAnimation())
    }

    /**
     * Shows a still recording circle together with the scheduled text, so both badges appear side
     * by side.
     */
    fun showScheduledBadge(scheduledText: String) {
        addPlaceholderViews()
        val scheduledBadgeView = scheduledBadge.view as TextView
        val recordingBadgeView = recordingBadge.view as ImageView
        recordingBadgeView.clearAnimation()
        recordingBadgeView.setImageResource(AppResources.AppDrawables.recording_circle)
        makeVisible(recordingBadgeView)
        makeVisible(scheduledBadgeView)
        scheduledBadgeView.text = scheduledText
    }

    fun showUpcomingBadge() {
        addPlaceholderViews()
        makeVisible(upcomingBadge.view)
    }

    private inner class BadgeSlot(private val index: Int, private val actualViewLayoutId: Int) {
        private var actualView: View? = null

        // Inflates the badge on first access, replacing the placeholder at this slot's index.
        val view: View
            get() {
                val existing = actualView
                if (existing != null) {
                    return existing
                }
                // Needs a child at this index, which is why addPlaceholderViews must run first.
                // For example, the first showLiveBadge removes the Space at 0 and inserts the
                // inflated badge at 0, so the count stays 8.
                removeViewAt(index)
                // Passing false as attachToRoot gives the view layout params from this
                // LinearLayout without attaching it. The addView below then places it at the
                // slot's own index.
                val v = LayoutInflater.from(context).inflate(actualViewLayoutId, this@BadgeView, false)
                actualView = v
                addView(v, index)
                return v
            }

        /**
         * Never inflates. It also clears the animation on image badges, which stops the ongoing
         * blink.
         */
        fun hideIfExists() {
            actualView?.let {
                it!!.visibility = View.GONE
                if(it!! is ImageView)
                    (it!! as ImageView)?.clearAnimation()
            }
        }
    }
}
