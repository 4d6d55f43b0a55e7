package app.stream.request

import com.symerex.client.connect.core.datasources.ContentData
import rx.schedulers.Schedulers

/** The assets of an item that can be recorded: its channels and airings, not its on-demand copies. */
class RecordOptionsData(item: ContentData) : PlaybackOptionsData(item) {

    override fun isOption(asset: ContentData): Boolean = asset.type != ContentData.Type.VOD

    /** Loads the assets, the caller waiting (the request off its thread); a failed load leaves none, so nothing is offered. */
    fun loadDataBlocking() {
        loadData().subscribeOn(Schedulers.io()).onErrorReturn { emptyList() }.toBlocking().single()
    }
}
