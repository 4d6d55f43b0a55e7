package app.tv.client.connect.core.startup.tasks

import android.content.Context
import app.startup.tasks.StartupTask
import app.tv.client.connect.core.analytics.nielsen.NielsenProxy
import app.tv.client.connect.core.util.FilterManager
import app.tv.client.connect.core.util.SupportedMediaUtil
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import rx.Completable

/**
 * Sets the content filters up from the device's media support and the client config, and turns
 * audience measurement on or off as the config says.
 */
class FilterSetupTask(
    private val filterManager: FilterManager,
    private val supportedMediaUtil: SupportedMediaUtil,
    private val nielsenProxy: NielsenProxy,
    private val clientConfig: ClientConfig,
    private val context: Context
) : StartupTask {

    override fun execute(): Completable = Completable.fromAction {
        filterManager.setup(supportedMediaUtil.supportedMediaTypes, clientConfig.getBoolean(KEY_CHILD_PROTECTION))
        nielsenProxy.setEnabled(clientConfig.getBoolean(KEY_NIELSEN))
    }

    private companion object {
        const val KEY_CHILD_PROTECTION = "enable_child_protection"
        const val KEY_NIELSEN = "enable_nielsen_logging"
    }
}
