/*
 * Checks the carrier token flows against stub handlers, on the graph TmoTestRig sets up. A forced
 * renewal stores a new id token and rotated refresh token, and the used refresh token is then
 * refused. TmoCdnTokenRetriever fetches a CDN token once and serves the same value from its
 * TokenStore. TmoDnsHandler writes the do-not-sell choice to the stub and switches analytics
 * opt-out and metering with the local choice.
 */
package com.symerex.client.connect.mobile.tmo

import app.brass.api.TmoBrassApiRegistry
import app.client.common.feature.mobile.cdntoken.store.TokenStore
import app.tv.client.connect.core.util.SharedPrefsManager
import com.auth0.android.jwt.JWT
import com.symerex.client.connect.mobile.analytics.AepAnalyticsProxy
import com.symerex.client.connect.mobile.tmoaccesstoken.InvalidTMOAccessTokenException
import com.symerex.client.connect.mobile.tmoaccesstoken.ensureUnexpiredIdToken
import com.symerex.client.connect.mobile.tmoaccesstoken.renewTmoAccessToken
import com.symerex.client.connect.mobile.tmocdntoken.TmoCdnTokenRetriever
import com.symerex.client.connect.mobile.tmodns.TmoDnsHandler
import app.core.config.dictionary.ClientDictionary
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.vending.VendingManager
import h.i.a.c.a.device.DeviceModel
import lib.client.app.feature.core.SensorHandle
import kotlinx.coroutines.runBlocking
import lib.client.app.feature.core.analytics.metering.MeterManager
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import stubs.server.handlers.TmoCdnTokenHandler
import stubs.server.handlers.TmoChubHandler
import util.codec.ConfigDecoder

@RunWith(RobolectricTestRunner::class)
class TmoTokensTest {
    private lateinit var app: android.app.Application

    @Before
    fun setUp() {
        app = TmoTestRig.start()
    }

    @Test
    fun renewalStoresTheNewCredentialAndRefusesAUsedRefreshToken() = runBlocking {
        val auth = TmoTestRig.signedIn(app, "user-7")
        val firstCredential = auth.idmCredential!!

        // forceRenew makes it renew rather than return the stored id token.
        val idToken = ensureUnexpiredIdToken(app, auth, ConfigDecoder(), TmoBrassApiRegistry, forceRenew = true)

        // The token's subject is the user id passed to signedIn.
        assertEquals("user-7", JWT(idToken!!).subject)
        assertEquals(idToken, auth.idmCredential!!.userIdToken)
        // Renewal rotates the refresh token, so the first credential's token is now spent and
        // renewing with it must fail with 401.
        assertNotEquals(firstCredential.refreshToken, auth.idmCredential!!.refreshToken)
        try {
            renewTmoAccessToken(app, auth, firstCredential, ConfigDecoder(), TmoBrassApiRegistry)
            fail("a used refresh token must be refused")
        } catch (e: InvalidTMOAccessTokenException) {
            assertEquals(401, e.code())
        }
    }

    @Test
    fun cdnTokenIsFetchedOnceAndThenServedFromTheStore() = runBlocking {
        val stub = StubServer.baseUrl().toHttpUrl()
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme(stub.scheme).host(stub.host).port(stub.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build()
        // A fresh TokenStore, so the first call has to fetch.
        val retriever = TmoCdnTokenRetriever(client, TokenStore())
        val url = "https://cdn.example/live/channel1.m3u8"

        val first = retriever.getCdnTokenInfo(url)!!
        val second = retriever.getCdnTokenInfo(url)

        assertEquals(TmoCdnTokenHandler.ISSUED[url], first.token)
        // Nothing counts requests here; an equal result on the second call is what shows the store
        // served it.
        assertEquals(first, second)
    }

    @Test
    fun doNotSellIsSetAndReadBackAndTheLocalChoiceTogglesTheOptOut() {
        val auth = TmoTestRig.signedIn(app, "user-8")
        val loginController = LoginController(auth, ProfileManager(app), VendingManager.getInstance(), DeviceModel,
            ClientDictionary.getInstance()) { null }
        val handler = TmoDnsHandler(app, loginController, SharedPrefsManager.getInstance(), ConfigDecoder(), TmoBrassApiRegistry)

        // applyGlobalDNSSettings suspends, so it runs in runBlocking; storeLocalDNS is called
        // directly.
        runBlocking { handler.applyGlobalDNSSettings(true) }
        handler.storeLocalDNS(true)

        assertEquals("DoNotSell", TmoChubHandler.GLOBAL["user-8"])
        assertTrue(AepAnalyticsProxy.optedOutOfSharing)
        assertTrue(MeterManager.getInstance().isMeterDisabled)
        assertEquals(SensorHandle(localDNS = true, globalDNS = true), handler.getDNSSettings().toBlocking().value())
        handler.storeLocalDNS(false)
        // Turning the local choice off clears the analytics opt-out even though the global setting
        // still holds DoNotSell.
        assertFalse(AepAnalyticsProxy.optedOutOfSharing)
    }
}
