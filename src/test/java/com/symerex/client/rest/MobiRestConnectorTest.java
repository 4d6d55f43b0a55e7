/*
 * Builds the core API through MobiRestConnector against the stub server and checks a success and
 * two failures. A configured answer comes back equal to what the stub holds. An HTTP error and an
 * unreachable host both surface as extended exceptions, and RestUtil.diagnosticCode reads a
 * different code for each call.
 */
package com.symerex.client.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonObject;
import com.symerex.client.rest.diagcodes.ExtendedHttpException;
import com.symerex.client.rest.diagcodes.ExtendedIOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.handlers.CoreApiHandler;

/** The core API through the app's connector: answers arrive, and failures carry the call's diagnostic code. */
@RunWith(RobolectricTestRunner.class)
public class MobiRestConnectorTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void callsTheCoreApiAndCodesItsFailures() {
        StubServer.start();
        CoreApiHandler.reset();
        JsonObject config = new JsonObject();
        config.addProperty("enable_nielsen_logging", true);
        // The stub serves this object for the "mobile" key, so the client must get back an equal
        // object.
        CoreApiHandler.CONFIG.put("mobile", config);

        CoreAPI core = new MobiRestConnector(StubServer.baseUrl() + "/").getCoreServices(context);
        assertEquals(config, core.getClientConfig("mobile").toBlocking().value());

        // no server behind this path: the HTTP error carries getClientConfig's code
        CoreAPI missing = new MobiRestConnector(StubServer.baseUrl() + "/missing/").getCoreServices(context);
        // toCompletable().get() blocks and returns the error instead of throwing it.
        Throwable httpError = missing.getClientConfig("mobile").toCompletable().get();
        assertTrue(String.valueOf(httpError), httpError instanceof ExtendedHttpException);
        // The code depends on the call that failed: 2 for getClientConfig here, 4 for
        // checkForAppUpgrade below.
        assertEquals(Integer.valueOf(2), RestUtil.diagnosticCode(httpError));

        // nothing listens on port 1: the I/O error carries checkForAppUpgrade's code
        CoreAPI unreachable = new MobiRestConnector("http://localhost:1/").getCoreServices(context);
        // The refused connection surfaces as an I/O error, wrapped as ExtendedIOException.
        Throwable ioError = unreachable.checkForAppUpgrade("p", 1, "15", "m").toCompletable().get();
        assertTrue(String.valueOf(ioError), ioError instanceof ExtendedIOException);
        assertEquals(Integer.valueOf(4), RestUtil.diagnosticCode(ioError));
    }
}
