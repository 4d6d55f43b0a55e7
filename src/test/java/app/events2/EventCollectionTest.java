package app.events2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import analytics.event.EventFactory;
import app.net.request.ConnectionSdk;
import com.valsaro.popsigning.RsaKeyPairHelper;
import com.valsaro.pr.eventcollector.TickleEventManagerJobService;
import stubs.dat.DatBackend;
import stubs.gms.AdvertisingIdStandIn;
import stubs.keystore.AndroidKeyStoreProvider;
import stubs.server.StubRequest;
import stubs.server.StubServer;
import stubs.server.handlers.EventCollectorHandler;

import static org.robolectric.Shadows.shadowOf;

/**
 * The analytics events the app records go through the event collector's database and are sent
 * in an envelope to the collector named in collector_config.json.
 */
@RunWith(RobolectricTestRunner.class)
public class EventCollectionTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        StubServer.start();
        // automatic time on, as on most devices: PoP signing reads the device clock
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        EventCollectorHandler.clear();
    }

    /** A device token the stub DAT service issued for the app's own PoP key. */
    public static String dat(Context app) throws Exception {
        RsaKeyPairHelper keys = RsaKeyPairHelper.getInstance();
        keys.getDevicePrivateKey(app);
        return DatBackend.issueDat(keys.getDevicePublicKey(app), "trans-1", null);
    }

    /** On the home network, on a charger, the app in the background. */
    public static void onAChargerInTheBackground(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities home = ShadowNetworkCapabilities.newInstance();
        shadowOf(home).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
        shadowOf(home).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), home);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIsCharging(true);

        // the app in the background, where the collector sends what it holds
        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
    }

    /** The importance the system gives the app's process (foreground, cached ...). */
    public static void setImportance(Application app, int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void recordedEventReachesTheCollector() throws Exception {
        ConnectionSdk.initializeSdk(app, null, dat(app));
        onAChargerInTheBackground(app);
        EventFactory.buttonClickEvent("sign_in", "Sign in").build();
        EventCollector.tickleEventCollector();

        until(() -> EventCollectorHandler.events("/EVENT_COLLECTOR").toString().contains("analytics.useraction.button_click"));
        String sent = EventCollectorHandler.events("/EVENT_COLLECTOR").toString();
        assertTrue(sent, sent.contains("\"event_type\":\"analytics.useraction.button_click\""));
        // posted with the device token and a PoP signed over the body, as a POST is signed
        List<StubRequest> posts = StubServer.posted("/EVENT_COLLECTOR");
        StubRequest post = posts.get(posts.size() - 1);
        assertNotNull(DatBackend.DAT_POP_KEYS.get(post.header("X-Dat")));
        // with the device headers and the launch's trace
        assertTrue(post.header("x-tmo-device-os"), "android".equals(post.header("x-tmo-device-os")));
        assertTrue(post.header("x-tmo-advertising-id"), AdvertisingIdStandIn.deviceId().equals(post.header("x-tmo-advertising-id")));
        assertTrue(post.header("X-B3-TraceId"), ConnectionSdk.getZipkinLaunchId().equals(post.header("X-B3-TraceId")));
        String pop = new String(java.util.Base64.getUrlDecoder().decode(post.header("X-Authorization").split("\\.")[1]), StandardCharsets.UTF_8);
        assertTrue(pop, new JSONObject(pop).getString("ehts").endsWith(";body"));
    }

    @Test
    public void withTheSdksDebugSwitchOnASentEventIsLoggedAndInTheHistory() throws Exception {
        ConnectionSdk.initializeSdk(app, null, dat(app));
        ConnectionSdk.setDebug(true); // the network SDK's developer switch
        ConnectionSdk.setDebug(true); // switching it on again keeps both logs
        onAChargerInTheBackground(app);
        EventFactory.buttonClickEvent("search", "Search").build();
        EventCollector.tickleEventCollector();
        java.io.File log = new java.io.File(app.getExternalCacheDir(), "csdk_transactions.txt");
        java.io.File history = new java.io.File(app.getExternalCacheDir(), "event_collector_history.txt");
        try {
            // the collector's POST in the transaction log, the event's insert, send and upload in the history
            assertTrue(until(() -> read(log).contains("/EVENT_COLLECTOR") && read(history).contains("Uploaded")));
            assertTrue(read(log), read(log).contains("\"requestType\":\"POST\""));
            String h = read(history);
            assertTrue(h, h.contains("\"action\":\"Insert\"") && h.contains("\"action\":\"Send_Start\"")
                    && h.contains("\"name\":\"analytics.useraction.button_click\""));
        } finally {
            ConnectionSdk.setDebug(false);
        }
    }

    private static String read(java.io.File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void tickleJobTheCollectorSchedulesRunsACycleAndFinishes() throws Exception {
        ConnectionSdk.initializeSdk(app, null, dat(app));
        onAChargerInTheBackground(app);
        // an event recorded in the background runs a cycle, which schedules the tickle job
        EventFactory.buttonClickEvent("settings", "Settings").build();
        assertTrue(until(() -> TickleEventManagerJobService.isScheduled(app)));

        // the system runs the job; the cycle it starts completes and finishes the job
        TickleEventManagerJobService service = Robolectric.setupService(TickleEventManagerJobService.class);
        assertTrue(service.onStartJob(jobParameters()));
        assertTrue(until(() -> shadowOf(service).getIsJobFinished()));
    }

    @Test
    public void anExpiredDeviceTokenSuspendsSendingUntilAFreshOneComes() throws Exception {
        List<String> broadcasts = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter(EventCollector.ACTION_DAT_TOKEN_EXPIRED));
        onAChargerInTheBackground(app);
        ConnectionSdk.initializeSdk(app, expiredDat());

        // a cycle finds the token expired: it asks for a new one and holds the events
        EventFactory.buttonClickEvent("guide", "Guide").build();
        assertTrue(until(() -> !broadcasts.isEmpty()));
        assertTrue(EventCollector.suspended());
        assertFalse(EventCollectorHandler.events("/EVENT_COLLECTOR").toString().contains("analytics.useraction.button_click"));

        // a fresh token, handed on as the account SDK does, resumes sending
        ConnectionSdk.initializeSdk(app, dat(app));
        assertTrue(until(() -> EventCollectorHandler.events("/EVENT_COLLECTOR").toString().contains("analytics.useraction.button_click")));
    }

    @Test
    public void anUploadTheCollectorRefusesSuspendsSendingInsteadOfPostingAgain() throws Exception {
        onAChargerInTheBackground(app);
        // a token that has not expired but that the DAT service never issued: the collector answers 401
        ConnectionSdk.initializeSdk(app, datNotIssuedHere(System.currentTimeMillis() / 1000 + 3600));
        int before = StubServer.posted("/EVENT_COLLECTOR").size();
        EventFactory.buttonClickEvent("guide", "Guide").build();
        assertTrue(until(EventCollector::suspended));
        assertTrue(StubServer.posted("/EVENT_COLLECTOR").size() - before <= 1);

        ConnectionSdk.initializeSdk(app, dat(app)); // a fresh token resumes sending for the next test
    }

    /** A device token whose expiry has passed. */
    private static String expiredDat() {
        return datNotIssuedHere(System.currentTimeMillis() / 1000 - 60);
    }

    /** A device token of the given expiry that the stub DAT service did not issue. */
    private static String datNotIssuedHere(long expiry) {
        java.util.Base64.Encoder base64 = java.util.Base64.getUrlEncoder().withoutPadding();
        String claims = "{\"exp\":" + expiry + "}";
        return base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".not-issued";
    }

    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }

    /** The parameters JobScheduler hands the tickle job (their constructor is the system's). */
    private static JobParameters jobParameters() throws Exception {
        for (Constructor<?> constructor : JobParameters.class.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length > 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == int.class ? TickleEventManagerJobService.TICKLE_JOB_ID
                            : types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
                }
                constructor.setAccessible(true);
                return (JobParameters) constructor.newInstance(args);
            }
        }
        throw new AssertionError("no JobParameters constructor");
    }
}
