/*
 * Binds an action button tile into a RecyclerView holder. It labels the holder's details
 * navigation view with the tile name. When that view is a LocalizedButton, it also wires a click
 * that opens the sub-navigation child page. Items of any other type only log a warning, and every
 * item gets its content id as the row's tag.
 */
package h.i.a.c.b.f1.r.binders

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ui.LocalizedButton
import com.symerex.client.connect.core.navigation.NavigationPages
import com.symerex.client.connect.core.navigation.Navigator
import com.symerex.client.connect.core.log.AppLogs
import tv.client.app.platform.core.modules.LoggingDecorator
import h.i.a.c.b.f1.r.BindableHolder

class ActionButtonItemBinder<T : RecyclerView.ViewHolder> : PageLoader<T>() where T : BindableHolder {

    override fun bind(data: ContentData, moduleVH: T, activity: Activity, loggingDecorator: LoggingDecorator) {
        // Any other type, including a null one, takes the warning branch. A null tile leaves the
        // label null.
        if (ContentData.Type.ACTION_BUTTON == data.type) {
            val buttonLabel = data.actionButtonTile?.name
            // If the view is not a LocalizedButton, it gets no text and no click handler, but it
            // still gets the content description below.
            if (moduleVH.detailsNavigationView is LocalizedButton) {
                val actionButton = moduleVH.detailsNavigationView as LocalizedButton
                actionButton.text = buttonLabel
                // A click does nothing when the tile is null at the time of the click.
                actionButton.setOnClickListener {
                    // The tile is read again when the button is clicked
                    data.actionButtonTile?.let { actionButtonTile ->
                        val subNavigationChildPageIntent: Intent = Intent()
                                .putExtra("sub_navigation_page_title", actionButtonTile.name)
                                .putExtra("sub_navigation_page_source_query", actionButtonTile.tileQuery)
                                .putExtra("sub_navigation_page_item_template", actionButtonTile.template)
                                .putExtra("sub_navigation_page_search_ref_types", actionButtonTile.searchRefTypes)
                        // The extras pass the tile's name, query, template and search ref types to
                        // the child page, and FLAG_ACTIVITY_CLEAR_TOP is requested for the
                        // navigation.
                        Navigator.goTo(activity, NavigationPages.subNavigationChildPage, intArrayOf(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0,
                                subNavigationChildPageIntent)
                    }
                }
            }

            moduleVH.detailsNavigationView?.contentDescription = buttonLabel
        } else {
            AppLogs.log.w(TAG, "Item is not of Action Button type or empty!")
        }

        // This runs for every item, whichever branch was taken above.
        moduleVH.itemView.tag = data.id
    }

    companion object {
        private val TAG = ActionButtonItemBinder::class.java.simpleName
    }
}
