package core.data

import com.symerex.client.connect.core.datasources.ContentDataSource

/** A content source together with the request a screen hands it. */
class DataSourceContainer(val dataSource: ContentDataSource<*>, val requestData: Any?)
