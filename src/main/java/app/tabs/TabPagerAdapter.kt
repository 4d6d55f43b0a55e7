/*
 * Feeds a fragment pager from a TabFragmentList, which makes each tab's fragment once and then
 * returns that same instance; only the shown page is resumed.
 */
package app.tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(fragmentManager: FragmentManager, private val tabs: TabFragmentList<Fragment>) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = tabs.getFragment(position)

    override fun getCount(): Int = tabs.size

    override fun getPageTitle(position: Int): CharSequence = tabs.getTitle(position)
}
