/*
 * With swipe off, both overrides return false before the pager sees the event, so drags never
 * change the page; paging from code is not blocked here.
 */
package com.symerex.client.connect.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A ViewPager whose swiping between pages can be turned off. */
class CustomSwipeViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var swipe = true

    fun setSwipe(enabled: Boolean) {
        swipe = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = swipe && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = swipe && super.onTouchEvent(ev)
}
