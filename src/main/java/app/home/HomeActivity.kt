/*
 * Sets up the home screen's tabs. It builds a one-tab list, hands it with the layout ids to
 * PagerTabs and runs setup. Then, if the launching intent carries a URI, it passes the URI's last
 * path segment to deeplinkToTab, so the deeplink is applied only after setup.
 */
package app.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.tabs.PagerTabs
import app.tabs.TabFragmentList
import app.ui.home.HomeFragment
import com.google.android.material.tabs.TabLayout
import com.valsaro.TVision.R

/**
 * The home screen's tab pager. A deeplink's path (e.g. tvision://home/featured) picks the tab.
 */
class HomeActivity : AppCompatActivity() {

    lateinit var pagerTabs: PagerTabs
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val tabs = TabFragmentList<Fragment>(listOf(
            TabFragmentList.Tab(getString(R.string.home_tab_featured), "featured") { HomeFragment() }
        ))
        pagerTabs = PagerTabs(window.decorView, R.id.home_tab_layout, R.id.home_view_pager, R.layout.home_tab_item,
            supportFragmentManager, TabLayout.MODE_FIXED, false, tabs)
        pagerTabs.setup()
        // With no URI, or a URI without a path segment, the deeplink is skipped and the tab chosen
        // by setup stays.
        intent.data?.lastPathSegment?.let { pagerTabs.deeplinkToTab(it) }
    }
}
