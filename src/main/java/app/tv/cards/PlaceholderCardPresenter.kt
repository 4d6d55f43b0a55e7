/*
 * A Leanback row presenter that draws each row as an empty FrameLayout.
 */
package app.tv.cards

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.leanback.widget.RowPresenter

/**
 * A [RowPresenter] whose rows are empty, non-focusable views.
 */
class PlaceholderCardPresenter : RowPresenter() {
    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val view = FrameLayout(parent.context).apply {
            // Not focusable, so D-pad focus cannot land on this row.
            isFocusable = false
        }
        return RowPresenter.ViewHolder(view)
    }

    /**
     * Returning false turns off Leanback's default select dimming.
     */
    override fun isUsingDefaultSelectEffect(): Boolean {
        return false
    }
}
