/*
 * Callback receiving a possibly null content item and preferred network string.
 */
package app.ui.fullbleed

import com.symerex.client.connect.core.datasources.ContentData

interface ModuleInfoActionListener {
    fun moduleFullBleedInfoAction(data: ContentData?, preferredNetwork: String?)
}
