package core.common

import com.symerex.client.connect.core.AppManager
import com.valsaro.TVision.R

/**
 * The hosts of the app's API servers, as the app's config (string resources) sets them.
 */
object HostProvider {

    /** The config host, host[:port]. */
    @JvmStatic
    val host: String
        get() = AppManager.getContext().getString(R.string.config_host)

    /** The host of the calls that carry the user's credentials. */
    @JvmStatic
    fun getSecureHost(): String = AppManager.getContext().getString(R.string.config_secure_host)

    /** The base URL of the API on [host]. */
    @JvmStatic
    fun getBaseUrl(): String = baseUrlOf(host)

    /** The base URL of the API on the secure host. */
    @JvmStatic
    fun getSecureBaseUrl(): String = baseUrlOf(getSecureHost())

    private fun baseUrlOf(host: String) = AppManager.getContext().getString(R.string.config_api_scheme) + "://" + host + "/"
}
