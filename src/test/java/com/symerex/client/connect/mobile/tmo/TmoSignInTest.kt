/*
 * Covers three sign-in pieces against the stub server started by TmoTestRig, with "ann"/"secret"
 * as the stub's account. SinglePassAuthPlugin's password grant returns valid info for the right
 * password and throws AuthenticationException for a wrong one. DeviceModel registers the device
 * with the signed-in token and fails with 401 once the controller is logged out. Without Play
 * services, getSmartLockStore gives a store that saves nothing and fails on retrieval.
 */
package com.symerex.client.connect.mobile.tmo

import android.app.Activity
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.login.getSmartLockStore
import com.symerex.client.connect.core.login.mobiidm.SinglePassAuthPlugin
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.MobiRestConnector
import app.auth.store.SharedPrefsAuthTokenStore
import h.i.a.c.a.device.DeviceModel
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import stubs.server.handlers.DeviceRegistrationHandler
import stubs.server.handlers.IdmAuthHandler

@RunWith(RobolectricTestRunner::class)
class TmoSignInTest {
    private lateinit var app: android.app.Application

    @Before
    fun setUp() {
        app = TmoTestRig.start()
        IdmAuthHandler.ACCOUNTS["ann"] = "secret"
    }

    @Test
    fun passwordGrantSignsInAndAWrongPasswordIsRefused() {
        val plugin = SinglePassAuthPlugin()

        assertTrue(plugin.login(OkHttpClient(), "ann", "secret")!!.isValid())
        try {
            plugin.login(OkHttpClient(), "ann", "wrong")
            fail("a wrong password must be refused")
        } catch (e: AuthenticationException) {
            // The stub answers a wrong password with HTTP 401 and the error code IDM4011.
            assertEquals(401, e.httpCode)
            assertEquals("IDM4011", e.errorCode)
        }
    }

    @Test
    fun deviceRegistersWithTheSignedInTokenAndFailsWhenSignedOut() {
        val auth = AuthController(SharedPrefsAuthTokenStore(app), SinglePassAuthPlugin(), OkHttpClient())
        auth.saveAuthInfo(SinglePassAuthPlugin().login(OkHttpClient(), "ann", "secret")!!, System.currentTimeMillis() / 1000)
        val coreApi = MobiRestConnector(StubServer.baseUrl() + "/").getCoreServices(app)
        val profiles = ProfileManager(app)
        // DeviceModel is set up on the stub-backed core API, this controller and the profile
        // manager, plus fixed answers; "device-1" is the value the registration check looks for.
        DeviceModel.init(coreApi, auth, profiles, { false }, { "device-1" }, { "phone" })
        // the login sequence lists the account's profiles first
        profiles.setProfiles(coreApi.getListOfProfiles(auth.getAccessTokenBearer()).toBlocking().value())

        DeviceModel.register().await()
        // The stub records registered devices under the key ann-admin.
        assertTrue(DeviceRegistrationHandler.DEVICES.getValue("ann-admin").contains("device-1"))

        auth.logout()
        // get() blocks and hands back the completion error instead of throwing it.
        val error = DeviceModel.register().get()
        assertEquals(401, (error as MobiErrorException).httpErrorCode)
    }

    @Test
    fun smartLockWithoutPlayServicesIsTheNoOpStore() {
        // Robolectric offers no Play services, so this gives the no-op store.
        val store = getSmartLockStore(Robolectric.buildActivity(Activity::class.java).setup().get())

        // Saving completes without error even though nothing is kept.
        store.saveCredential("ann", "secret").await()
        try {
            store.retrieveCredential().toBlocking().value()
            fail("the no-op store has no credential")
        } catch (e: RuntimeException) {
            assertTrue(e.message!!.contains("No Op"))
        }
    }
}
