package app.dialog

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.tabs.TabFragmentList
import com.google.android.material.tabs.TabLayout

object TabLayoutBinder {
    /**
     * Gives the tab layout one tab per page, each drawn with the tabItemId layout (its
     * android:id/text1 shows the title).
     */
    @JvmStatic
    fun setupWithViewPager(tabLayout: TabLayout, viewPager: ViewPager, tabs: TabFragmentList<Fragment>, tabItemId: Int) {
        tabLayout.setupWithViewPager(viewPager)
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.setCustomView(tabItemId)?.text = tabs.getTitle(i)
        }
    }
}
