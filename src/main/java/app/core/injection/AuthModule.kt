/*
 * Wires authentication and login for the app scope. The module holds two lambdas: the IDM plugin
 * lambda is invoked at most once per component because its binding is scoped, and the credentials
 * prompter goes unchanged into the login controller. The AuthController is built from the plugin
 * and profile manager, and the LoginController is built on top of it.
 */
package app.core.injection

import android.content.Context
import app.auth.refresh.IdmPlugin
import app.core.config.dictionary.ClientDictionary
import h.i.a.c.a.device.DeviceModel
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.login.createAuthController
import com.symerex.client.connect.core.login.createLoginController
import com.symerex.client.vending.VendingManager
import dagger.Module
import dagger.Provides

@Module
class AuthModule(private val idmPluginProvider: () -> IdmPlugin, private val userCredentialsPrompter: () -> AuthenticationInfo?) {

    @Provides
    @AppScope
    fun provideIdmPlugin() = idmPluginProvider.invoke()

    @Provides
    @AppScope
    fun provideLoginController(authController: AuthController, profileManager: ProfileManager, deviceManager: DeviceModel, clientDictionary: ClientDictionary): LoginController {
        // The vending manager comes from its global instance, not from the graph, so it cannot be
        // swapped through this module.
        val vendingManager = VendingManager.getInstance()
        return createLoginController(authController, profileManager, vendingManager, deviceManager, clientDictionary, userCredentialsPrompter)
    }

    @Provides
    @AppScope
    fun provideAuthController(appContext: Context, idmPlugin: IdmPlugin, profileManager: ProfileManager): AuthController {
        // The argument order here differs from this method's parameters: profile manager before
        // plugin.
        return createAuthController(appContext, profileManager, idmPlugin)
    }
}
