package com.symerex.client.connect.core.login.mobiidm

import app.auth.refresh.IdmPlugin
import app.tmo.client.tmoRetrofitApiBuilder
import core.common.HostProvider
import okhttp3.OkHttpClient

/** The base of the app's identity-server plugins: the IdmPlugin with the identity server's API at hand. */
abstract class MobiAuthPlugin : IdmPlugin {
    /** The identity server's API on the secure host, over [client]. */
    protected fun getIdmAuthService(client: OkHttpClient): IdmAuthAPI =
        tmoRetrofitApiBuilder(HostProvider.getSecureBaseUrl(), client).build().create(IdmAuthAPI::class.java)
}
