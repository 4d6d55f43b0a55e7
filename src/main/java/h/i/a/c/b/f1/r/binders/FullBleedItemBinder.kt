package h.i.a.c.b.f1.r.binders

import android.app.Activity
import com.symerex.client.connect.core.datasources.ContentData
import module.logogrid.InfoItem.InfoViewHolder
import tv.client.app.platform.core.modules.LoggingDecorator

/** The base of the full-bleed binders: a tile's actions are those of every item (its details page). */
abstract class FullBleedItemBinder : PageLoader<InfoViewHolder>() {
    fun bindActions(activity: Activity, data: ContentData, holder: InfoViewHolder, loggingDecorator: LoggingDecorator) {
        bindBase(data, holder, activity, loggingDecorator)
    }
}
