package app.tv.cards.actions

import android.app.Activity
import app.epg.guide.Channel
import androidx.leanback.widget.RowPresenter as t1
/**
 * Initializes and cleans up a live inline player for a view holder.
 */
interface LiveInlinePlayerCallbacks {
  fun initLiveInlinePlayer(activity: Activity, viewHolder: t1.ViewHolder, channel: Channel)

  /**
   * Releases what initLiveInlinePlayer set up for this view holder.
   */
  fun cleanUpLiveInlinePlayer(viewHolder: t1.ViewHolder)
}
