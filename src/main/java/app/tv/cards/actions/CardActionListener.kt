package app.tv.cards.actions

import androidx.leanback.widget.Action
import com.symerex.client.connect.core.datasources.ContentData

interface CardActionListener {
    /**
     * Called when an action is clicked for the given content.
     */
    fun onItemClicked(action: Action, contentData: ContentData)

    /**
     * Ids for Leanback Action objects, matched against action.id in onItemClicked.
     */
    companion object {
        const val ACTION_PLAY = 1L
        const val ACTION_MORE_INFO = 2L
        const val ACTION_RECORD = 3L
    }
}
