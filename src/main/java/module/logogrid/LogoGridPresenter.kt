/*
 * Draws one tile of a logo grid: bind sets the tile's accessibility description, then hands image
 * binding to LogoImageBinder.
 */
package module.logogrid

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.symerex.client.connect.core.datasources.ContentData
import com.valsaro.TVision.R
import tv.client.app.platform.core.modules.LoggingDecorator
import tv.client.app.platform.mobile.ui.ItemDelegate
import h.i.a.c.b.f1.r.binders.LogoImageBinder

class LogoGridPresenter : ItemDelegate<ContentData, ItemViewHolder>() {

    private val mItemBinder = LogoImageBinder<ItemViewHolder>()

    override fun bind(data: ContentData,
                      itemVH: ItemViewHolder,
                      activity: Activity,
                      loggingDecorator: LoggingDecorator?) {
        // If parent is null, Kotlin skips the right side, so formatMetadata is not called. The
        // first entry must be a CharSequence or null, or the cast throws.
        itemVH.parent?.contentDescription = data.formatMetadata().get(0) as CharSequence?
        mItemBinder.bind(data, itemVH, activity, loggingDecorator)
    }

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.module_logo_grid_item, parent, false))
    }

    override fun getSpanCountResourceInt(): Int {
        // Returns the id of an integer resource, not the span count itself.
        return R.integer.module_item_logo_grid_spancount
    }

}
