/*
 * Supplies the item delegate for logos in a horizontally free-scrolling row. It inflates the logo
 * item layout into an ItemViewHolder. bind sets the holder's accessibility description from the
 * item's formatted metadata, then passes the holder to a LogoImageBinder, which requests the image
 * at logo size.
 */
package module.logogrid

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.symerex.client.connect.core.datasources.ContentData
import com.valsaro.TVision.R
import tv.client.app.platform.core.modules.LoggingDecorator
import tv.client.app.platform.mobile.ui.ItemDelegate
import h.i.a.c.b.f1.r.binders.LogoImageBinder

open class LogoModuleDelegate: ItemDelegate<ContentData, ItemViewHolder>() {

    private val mItemBinder: LogoImageBinder<ItemViewHolder> = LogoImageBinder()

    open override fun createViewHolder(parent: ViewGroup): ItemViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.module_logo_horizontal_free_scroll_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun bind(data: ContentData, itemVH: ItemViewHolder, activity: Activity, loggingDecorator: LoggingDecorator) {
        // The first metadata entry serves as the accessibility description
        itemVH.parent?.contentDescription = data.formatMetadata().get(0)
        mItemBinder.bind(data, itemVH, activity, loggingDecorator)
    }
}
