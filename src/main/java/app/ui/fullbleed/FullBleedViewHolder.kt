package app.ui.fullbleed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * This interface defines methods to get Views showing primary text,
 * secondary text and tertiary text views.
 *
 */
interface FullBleedViewHolder {
    /**
     * Every getter may return null, so callers must check each view before use; a holder need not
     * supply all of them.
     */
    fun getPrimaryTextView(): TextView?
    fun getSecondaryTextView(): TextView?
    fun getTertiaryTextView(): TextView?
    fun getItemParent(): View?
    fun getWallPaperImageView(): ImageView?
    fun getNetworkImageView(): ImageView?
    fun getDetailsNavigationView(): View?
    fun getNetworkTitleView(): TextView?
}
