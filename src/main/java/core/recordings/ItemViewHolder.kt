package core.recordings

import android.view.View
import android.widget.TextView
import com.valsaro.TVision.R

/** The views of an options list row: the layout that holds the row's content, its title and its subtitle. */
class ItemViewHolder(private val contentLayout: View) {
    fun contentLayout(): View = contentLayout

    fun title(): TextView? = contentLayout.findViewById(R.id.options_item_title)

    fun subtitle(): TextView? = contentLayout.findViewById(R.id.options_item_subtitle)
}
