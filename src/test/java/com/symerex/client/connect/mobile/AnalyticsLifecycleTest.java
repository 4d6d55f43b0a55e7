package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adobe.marketing.mobile.MobileCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

/**
 * Analytics follows the app's session from the launcher start: the app coming to the foreground
 * and going to the background reach Adobe's lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsLifecycleTest {

    /** The start's sign-in screen opens a moment later: taken here, not by the next test. */
    @After
    public void dropTheScreensLeftOpening() throws Exception {
        Launcher.dropTheScreensLeftOpening();
    }

    @Test
    public void foregroundAndBackgroundReachAdobesLifecycle() throws Exception {
        StubServer.start();
        MobileCore.clearCalls();
        ActivityController<? extends Activity> shell = Launcher.controllerFor(Launcher.launchIntent()).setup();
        assertTrue(MobileCore.calls().toString(), called("MobileCore.lifecycleStart"));
        assertTrue(!called("MobileCore.lifecyclePause"));

        shell.pause().stop();
        assertTrue(MobileCore.calls().toString(), called("MobileCore.lifecyclePause"));
    }

    private static boolean called(String name) {
        return MobileCore.calls().stream().anyMatch(call -> name.equals(call.get(0)));
    }
}
