package com.symerex.client.connect.mobile.tmo

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.auth.store.SharedPrefsAuthTokenStore
import app.core.injection.DependencyProvider2
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.mobiidm.SinglePassAuthPlugin
import com.symerex.client.rest.MobiRestConnector
import com.symerex.platform.identity.dto.Token
import okhttp3.OkHttpClient
import stubs.server.StubServer
import stubs.tmo.TmoTokens
import util.codec.ConfigDecoder
import java.lang.reflect.Proxy

/** The app's footing for the sign-in tests: the stub server, the app context and the two DI members the token code reaches. */
object TmoTestRig {
    fun start(): Application {
        StubServer.start()
        TmoTokens.reset()
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppManager.context = app
        val secure = MobiRestConnector(StubServer.baseUrl() + "/")
        // the Application's graph, with the secure REST host pointed at the stub server
        val graph = AppManager.getDependencyProvider()
        AppManager.setDependencyProvider(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DependencyProvider2::class.java)) { _, method, args ->
            when (method.name) {
                "provideSecureRestConnector" -> secure
                "provideObfuCoder" -> ConfigDecoder()
                "provideContext" -> app
                else -> method.invoke(graph, *(args ?: emptyArray()))
            }
        } as DependencyProvider2)
        return app
    }

    /** An AuthController holding a signed-in carrier account whose refresh token the stub BRASS knows. */
    fun signedIn(app: Application, userId: String): AuthController {
        val auth = AuthController(SharedPrefsAuthTokenStore(app), SinglePassAuthPlugin(), OkHttpClient())
        val idm = IdmCredentialInfo("at", 0, 0, TmoTokens.open(userId), emptyMap(), null)
        auth.saveAuthInfo(AuthenticationInfo.from(Token().accessToken("mobi").expiresIn(3600), idm), System.currentTimeMillis() / 1000)
        return auth
    }
}
