package core

import com.symerex.client.connect.core.util.clientconfig.ClientConfig

/**
 * The app-wide models that code without access to the dependency graph reads.
 */
object ModelRegistry {

    private val clientConfig = ClientConfig()

    @JvmStatic
    fun getClientConfig(): ClientConfig = clientConfig
}
