/*
 * Extends ViewPager.OnPageChangeListener with methods to bind a ViewPager, optionally at an
 * initial position, select an item, refresh data, and register another listener.
 */
package app.ui.widgets;

import androidx.viewpager.widget.ViewPager;

public interface ViewPagerController extends ViewPager.OnPageChangeListener {

	public void setViewPager(ViewPager viewPager);

	public void setViewPager(ViewPager viewPager, int initialPosition);

	public void setCurrentItem(int item);

	public void notifyDataSetChanged();

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
