/*
 * Shows voice search results taken from the deeplink in mFlowAction. The deeplink is mapped to the
 * data source, and its URI is formatted into the screen title. Results carry the search referrer
 * category, an empty result shows a dictionary message, and every error goes to showError.
 */
package ui.search.voice

import com.symerex.client.connect.core.log.event.payload.ContentInfo
import app.core.config.dictionary.ClientDictionary
import core.deeplink.DeeplinkMapper
import core.util.UriTitleFormatter
import core.data.DataSourceContainer
import app.buildinfo.ResourceIds.Strings
import tv.content.BaseContentFragment

/**
 * This class is used for displaying search results from the Voice search
 */
class VoiceSearchFragment : BaseContentFragment() {

    override fun getScreenName(): String = "TODO"

    override fun createDataSource(): DataSourceContainer {
        // Throws when no deeplink flow action is set, so mFlowAction must be assigned before the
        // data source is created.
        return DeeplinkMapper().mapDeeplinkToDataSource(mFlowAction
                ?: throw IllegalStateException("No Deeplink provided."))
    }

    override fun getTitle(): String = UriTitleFormatter().createTitleFromUri(mFlowAction.uri)

    override fun getEmptyMessage(): String = ClientDictionary.getInstance().getString(Strings.voice_search_empty_state_message)

    override fun getReferrerCategory(): ContentInfo.ReferrerCategoryType = ContentInfo.ReferrerCategoryType.SEARCH

    override fun onError(throwable: Throwable?) = showError()

}
