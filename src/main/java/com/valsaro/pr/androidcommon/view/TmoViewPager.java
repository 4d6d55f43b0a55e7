/*
 * A ViewPager whose pages move only by calls from code, never by user swipes, and whose
 * page-change animation length is set by the caller. Each constructor creates a DurationScroller
 * and passes it, with the pager, to DeviceHelper.setViewPagerScroller, and setScrollDuration then
 * updates that same scroller.
 */
package com.valsaro.pr.androidcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.log.TmoLog;
import app.valdenix.telephony.DeviceHelper;

public class TmoViewPager extends ViewPager {
	private    DurationScroller durationScroller;
	

	public TmoViewPager(@NonNull Context context) {
		super(context);
		initScroller(context);
	}

	public TmoViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	private void initScroller(@NonNull Context context) {
		durationScroller = new DurationScroller(context);
		DeviceHelper.setViewPagerScroller(this, durationScroller);
	}

	public void setScrollDuration(int milliseconds) {
		TmoLog.d("Updating the viewpager scroll duration to: %d", milliseconds);
		durationScroller.setDuration(milliseconds);
	}

	public class DurationScroller extends Scroller
	{
		private int duration;

		public DurationScroller(android.content.Context context) {
			super(context, new DecelerateInterpolator());
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		/**
		 * Ignores the duration the caller asks for and uses the stored one instead, which is 0
		 * until setScrollDuration is called.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, this.duration);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// disabling swipe from user by dragging
		return false;
	}

	/**
	 * Returning false consumes no touch, so drags never move the pager; because interception is
	 * also off, child views still receive their touches.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}
}
