package app.options

import com.symerex.client.connect.core.datasources.ContentData
import module.logogrid.InfoItem.InfoViewHolder

/** Binds a full-bleed tile's info: its title, its other description lines and its live or upcoming badge. */
class InfoBinder {
    /** The layout names no network, so a network's own page (isNetworkChildPage) shows the same. */
    fun bindInfo(holder: InfoViewHolder, data: ContentData, isNetworkChildPage: Boolean) {
        holder.primaryTextView.text = data.title
        holder.secondaryTextView.text = data.formatMetadata().drop(1).joinToString(" · ")
        val badges = holder.badgeView
        badges.hideBadges()
        when {
            data.representsLiveProgram() -> badges.showLiveBadge()
            data.isFutureProgram() -> badges.showUpcomingBadge()
        }
    }
}
