package app.tv.client.connect.core.vid

import android.content.Context
import app.tv.client.connect.core.util.SharedPrefsManager
import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.Vid
import com.valsaro.TVision.R
import rx.Single

/**
 * The TV provider (VID) the app serves: the one the user chose, or the only one on offer.
 */
class VidManager private constructor() {

    val selectedVid: Vid?
        get() = SharedPrefsManager.getInstance().vid

    fun setupVid(vid: Vid) {
        SharedPrefsManager.getInstance().vid = vid
    }

    /** The providers the server offers for the product group. */
    fun getVidsList(context: Context, productGroup: String): Single<List<Vid>> =
        AppManager.getDependencyProvider().provideRestConnector().getCoreServices(context).getVids(productGroup)

    /** The providers the server offers for this app's product group that are live. */
    fun getLiveVids(context: Context): Single<List<Vid>> =
        getVidsList(context, context.getString(R.string.default_config_product_group))
            .map { vids -> vids.filter { it.vid_status == STATUS_LIVE } }

    companion object {
        const val STATUS_LIVE = "live"
        private val instance = VidManager()

        @JvmStatic
        fun getInstance(): VidManager = instance
    }
}
