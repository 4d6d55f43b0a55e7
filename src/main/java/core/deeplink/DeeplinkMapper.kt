package core.deeplink

import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.ondemand.SearchRequest
import core.data.DataSourceContainer
import h.i.a.c.a.datasource.DataSourceFactory
import h.i.a.c.a.datasource.EncodedQueryBuilder

/**
 * The content a deeplink asks to list: the guide search with the parameters of the deeplink's query
 * (a voice search's ".../action/search?title=Heat" searches for the title Heat).
 */
class DeeplinkMapper {
    fun mapDeeplinkToDataSource(flowAction: FlowAction): DataSourceContainer {
        val query = EncodedQueryBuilder()
        query.addAllFromEncodedQuery(flowAction.uri.encodedQuery.orEmpty(), true)
        return DataSourceContainer(DataSourceFactory.createSource(ContentDataSource.Type.FULL_SEARCH_QUERY), SearchRequest(query))
    }
}
