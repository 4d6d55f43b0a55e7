package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.adobe.marketing.mobile.MobileCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.events2.EventCollectionTest;
import app.net.request.ConnectionSdk;
import java.util.Arrays;
import java.util.List;
import stubs.server.StubServer;
import stubs.server.handlers.EventCollectorHandler;

/**
 * Analytics follows the app's session from the launcher start: the app coming to the foreground
 * and going to the background reach Adobe's lifecycle and, with the info events of the first
 * foreground, the event collector.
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

    @Test
    public void firstForegroundSendsTheInfoEventsToTheCollector() throws Exception {
        EventCollectorHandler.clear();
        Intent launch = Launcher.launchIntent();
        ConnectionSdk.initializeSdk(Launcher.application(), null, EventCollectionTest.dat(Launcher.application()));
        EventCollectionTest.onAChargerInTheBackground(Launcher.application());
        Launcher.controllerFor(launch).setup().pause().stop();

        List<String> expected = Arrays.asList("analytics.lifecycle.foreground_start", "analytics.info.network_environment",
                "analytics.info.device_info", "analytics.info.app_info", "analytics.info.permissions",
                "analytics.info.accessibility_settings", "analytics.lifecycle.foreground_stop");
        Launcher.pumpUntil(() -> expected.stream().allMatch(AnalyticsLifecycleTest::sent), 30_000);
        for (String type : expected) {
            assertTrue(type, sent(type));
        }
    }

    private static boolean sent(String eventType) {
        return EventCollectorHandler.events("/EVENT_COLLECTOR").toString().contains("\"event_type\":\"" + eventType + "\"");
    }

    private static boolean called(String name) {
        return MobileCore.calls().stream().anyMatch(call -> name.equals(call.get(0)));
    }
}
