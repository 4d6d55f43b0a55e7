/*
 * Starts the stub server and serves a mobile config stamped with a fresh value, then reads it once
 * through the core API. Next it marks the server down and polls the same URL until the answer
 * comes back from what was kept. A URL never fetched before must still fail with
 * ExtendedHttpException.
 */
package com.symerex.client.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonObject;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.CoreAPI;
import com.symerex.client.rest.diagcodes.ExtendedHttpException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.handlers.CoreApiHandler;

/** The app's REST connector keeps what the core API answered, by URL, and answers from it while the server is down. */
@RunWith(RobolectricTestRunner.class)
public class ClientCacheTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void serverUpAgain() {
        // CoreApiHandler.down is static, so it is reset here to give later tests in the same
        // process a working server.
        CoreApiHandler.down = false;
    }

    @Test
    public void serverErrorIsAnsweredWithTheKeptResponseOfTheSameUrl() throws Exception {
        StubServer.start();
        CoreApiHandler.reset();
        JsonObject config = new JsonObject();
        // A nanoTime value differs per run, so a match below cannot come from an answer kept by an
        // earlier test.
        config.addProperty("cache_check", System.nanoTime());
        CoreApiHandler.CONFIG.put("mobile", config);
        CoreAPI core = AppManager.getDependencyProvider().provideRestConnector().getCoreServices(context);
        assertEquals(config, core.getClientConfig("mobile").toBlocking().value());

        CoreApiHandler.down = true;
        JsonObject kept = null;
        // the cache stores on its own threads
        for (long end = System.currentTimeMillis() + 5_000; kept == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            try {
                kept = core.getClientConfig("mobile").toBlocking().value();
            } catch (RuntimeException notYetKept) {
                // 503 until the answer is stored
            }
        }
        assertEquals(config, kept);
        // nothing was kept for another URL
        Throwable error = core.getClientConfig("cache-miss").toCompletable().get();
        assertTrue(String.valueOf(error), error instanceof ExtendedHttpException);
    }
}
