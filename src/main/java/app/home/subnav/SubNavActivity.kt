/*
 * Builds a SubNavButton from four string extras, where a missing extra becomes an empty string,
 * and shows its page title. When the button yields a data-source container, it loads that source's
 * items on the io scheduler and appends one padded TextView per item on the main thread. The
 * subscription is kept so onDestroy can stop the load, and a load error is only logged.
 */
package app.home.subnav

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.model.ActionButtonTile
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.AppLogs
import com.valsaro.TVision.R
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The sub-navigation page a home button tile opens: titled with the tile's name, it shows the
 * items of the source the tile's query names (SubNavButton).
 */
class SubNavActivity : AppCompatActivity() {
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_nav)
        val button = SubNavButton(ActionButtonTile(intent.getStringExtra("sub_navigation_page_title").orEmpty(),
                intent.getStringExtra("sub_navigation_page_source_query").orEmpty(),
                intent.getStringExtra("sub_navigation_page_item_template").orEmpty(),
                intent.getStringExtra("sub_navigation_page_search_ref_types").orEmpty()))
        findViewById<TextView>(R.id.sub_nav_title).text = button.pageTitle
        val items = findViewById<LinearLayout>(R.id.sub_nav_items)
        // Without a container, the page shows just its title and nothing is subscribed.
        val container = button.dataSourceContainer ?: return
        @Suppress("UNCHECKED_CAST")
        subscription = (container.dataSource as ContentDataSource<Any?>).getData(container.requestData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ item ->
                items.addView(TextView(this).apply {
                    text = item.title
                    // Padding is in pixels: 32 left and right, 16 top and bottom.
                    setPadding(32, 16, 32, 16)
                })
            }, { e -> AppLogs.getLog().e(TAG, "sub-navigation items failed: {}", e) })
    }

    override fun onDestroy() {
        // Unsubscribing before super stops further items from being added to the destroyed
        // activity's views.
        subscription?.unsubscribe()
        super.onDestroy()
    }

    private companion object {
        const val TAG = "SubNavActivity"
    }
}
