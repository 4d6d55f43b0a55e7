package app.overlay.info

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.symerex.client.connect.core.datasources.ContentData
import com.valsaro.TVision.R

/** The info overlay of an item: its title, then the rest of its metadata lines. */
class InfoOverlayView {

    class ItemViewHolder(@JvmField val view: View) {
        val title: TextView = view.findViewById(R.id.info_overlay_title)
        val metadata: TextView = view.findViewById(R.id.info_overlay_metadata)
    }

    fun bind(item: ContentData, vh: ItemViewHolder, context: Context) {
        val lines = item.formatMetadata()
        vh.title.text = lines.firstOrNull() ?: item.title
        vh.metadata.text = lines.drop(1).joinToString("\n")
    }

    companion object {
        /** Inflates the overlay for a dialog (not attached to [parent]). */
        @JvmStatic
        fun createItemVH(context: Context, parent: ViewGroup?): ItemViewHolder =
            ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.info_overlay, parent, false))
    }
}
