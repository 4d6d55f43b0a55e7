/*
 * Wires a TabLayout to a view pager whose swiping can be switched on or off, with pages drawn from
 * a fragment list, and lets callers move between tabs or inspect them. setup must run first: it
 * sets the tab mode, gives the pager an adapter over tabs, applies swipingEnabled and binds the
 * tab strip to the pager. After that, paths, positions and the current page's screen name all
 * resolve through the same tabs list and the pager's currentItem.
 */
package app.tabs

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.core.ui.CustomSwipeViewPager
import app.tmo.client.ScreenNameProvider
import app.dialog.TabLayoutBinder
import androidx.annotation.UiThread as d0
class PagerTabs(
    val view: View,
    tabLayoutId: Int,
    viewPagerId: Int,
    private val tabItemId: Int,
    private val fragmentManager: FragmentManager,
    private val tabMode: Int,
    val swipingEnabled: Boolean,
    val tabs: TabFragmentList<Fragment>
) {
    val viewPager = view.findViewById<CustomSwipeViewPager>(viewPagerId)
    private val tabLayout = view.findViewById<TabLayout>(tabLayoutId)

    // The fragment of the current page, if it provides a screen name
    private val currentScreenFragment: ScreenNameProvider?
        private get() {
            val screenNameFragment =
                tabs.getFragmentInstanceIfExists(viewPager.currentItem)
            // A missing instance, or one that does not implement ScreenNameProvider, both give
            // null.
            return if (screenNameFragment is ScreenNameProvider) {
                screenNameFragment
            } else null
        }

    fun deeplinkToTab(path: String) {
        val tabPosition = tabs.getPositionByPath(path)
        // A negative position means no tab matched the path, and the current page is kept.
        if (tabPosition > -1) {
            viewPager.currentItem = tabPosition
        }
    }

    val currentScreenName: String
        get() {
            val fragment = currentScreenFragment
            // Falls back to an empty name when the current page supplies no provider.
            return fragment?.getScreenName() ?: ""
        }

    @d0
    fun hideTabLayout() {
        tabLayout.visibility = View.GONE
    }

    @d0
    fun setCurrentItem(pos: Int) {
        viewPager.currentItem = pos
    }

    fun setup() {
        tabLayout.tabMode = tabMode
        viewPager.adapter = TabPagerAdapter(fragmentManager, tabs)
        viewPager.setSwipe(swipingEnabled)
        // Runs last, after the pager already has its adapter and its swipe setting.
        TabLayoutBinder.setupWithViewPager(tabLayout, viewPager, tabs, tabItemId)
    }

}
