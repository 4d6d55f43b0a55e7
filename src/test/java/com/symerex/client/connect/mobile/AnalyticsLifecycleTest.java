package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.adobe.marketing.mobile.MobileCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.analytics2.AnalyticsManager;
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
        // EVDO rev. B, reported under its own code; analytics keeps the context it was first started with
        shadowOf((TelephonyManager) AnalyticsManager.getContext().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(12);
        openUntilTheDeviceTokenCameThenLeave();

        List<String> expected = Arrays.asList("analytics.lifecycle.foreground_start", "analytics.info.network_environment",
                "analytics.info.device_info", "analytics.info.app_info", "analytics.info.permissions",
                "analytics.info.accessibility_settings", "analytics.lifecycle.foreground_stop");
        Launcher.pumpUntil(() -> expected.stream().allMatch(AnalyticsLifecycleTest::sent), 30_000);
        for (String type : expected) {
            assertTrue(type, sent(type));
        }
        assertTrue(EventCollectorHandler.events("/EVENT_COLLECTOR").toString(), sent("analytics.info.network_environment")
                && EventCollectorHandler.events("/EVENT_COLLECTOR").toString().contains("\"networkType\":12"));
    }

    @Test
    public void foregroundAndBackgroundSendTheirTraceSpans() throws Exception {
        long opened = System.currentTimeMillis();
        openUntilTheDeviceTokenCameThenLeave();

        // the server-receive span of the start and the server-send span of the stop, in the launch's trace
        Launcher.pumpUntil(() -> spans().contains("\"sr\"") && spans().contains("\"ss\""), 30_000);
        assertTrue(spans(), spans().contains("\"sr\"") && spans().contains("\"ss\""));
        assertTrue(spans(), spans().contains("\"traceId\":\"" + ConnectionSdk.getZipkinLaunchId() + "\""));
        // the server-send span lasts from the foreground start to the stop, in microseconds
        for (JSONObject event : EventCollectorHandler.events("/TRUSTED_COLLECTOR")) {
            JSONObject span = event.getJSONObject("event_data");
            if (span.toString().contains("\"value\":\"ss\"")) {
                assertTrue(span.toString(), span.getLong("duration") <= (System.currentTimeMillis() - opened) * 1000);
            }
        }
    }

    /**
     * Opens the app at home on a charger until its start reached the sign-in, whose account SDK
     * fetches the device token and hands it to the network SDK, then sends the app to the background.
     */
    private static void openUntilTheDeviceTokenCameThenLeave() throws Exception {
        EventCollectorHandler.clear();
        Intent launch = Launcher.launchIntent();
        EventCollectionTest.onAChargerInTheBackground(Launcher.application());
        EventCollectionTest.setImportance(Launcher.application(), RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        ActivityController<? extends Activity> shell = Launcher.controllerFor(launch).setup();
        assertTrue(Launcher.pumpUntil(ConnectionSdk::hasValidDat, 30_000));
        EventCollectionTest.setImportance(Launcher.application(), RunningAppProcessInfo.IMPORTANCE_CACHED);
        shell.pause().stop();
    }

    private static String spans() {
        return EventCollectorHandler.events("/TRUSTED_COLLECTOR").toString();
    }

    private static boolean sent(String eventType) {
        return EventCollectorHandler.events("/EVENT_COLLECTOR").toString().contains("\"event_type\":\"" + eventType + "\"");
    }

    private static boolean called(String name) {
        return MobileCore.calls().stream().anyMatch(call -> name.equals(call.get(0)));
    }
}
