package core.recordings

import android.view.View

/** The views of a recordings list row: the layout that holds the row's content. */
class ItemViewHolder(private val contentLayout: View) {
    fun contentLayout(): View = contentLayout
}
