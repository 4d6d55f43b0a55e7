package app.events2;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Collections;

import analytics.event.EventFactory;
import app.net.request.ConnectionSdk;
import com.valsaro.popsigning.RsaKeyPairHelper;
import stubs.dat.DatBackend;
import stubs.keystore.AndroidKeyStoreProvider;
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
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** A device token the stub DAT service issued for the app's own PoP key. */
    private String dat() throws Exception {
        RsaKeyPairHelper keys = RsaKeyPairHelper.getInstance();
        keys.getDevicePrivateKey(app);
        return DatBackend.issueDat(keys.getDevicePublicKey(app), "trans-1", null);
    }

    @Test
    public void recordedEventReachesTheCollector() throws Exception {
        ConnectionSdk.initializeSdk(app, null, dat());
        // On the home network, on a charger.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities home = ShadowNetworkCapabilities.newInstance();
        shadowOf(home).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), home);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIsCharging(true);

        EventFactory.buttonClickEvent("sign_in", "Sign in").build();
        // The app goes to the background, where the collector sends what it holds.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        EventCollector.tickleEventCollector();

        String sent = "";
        for (int i = 0; i < 200 && !sent.contains("analytics.useraction.button_click"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            sent = EventCollectorHandler.events("/EVENT_COLLECTOR").toString();
        }
        assertTrue(sent, sent.contains("\"event_type\":\"analytics.useraction.button_click\""));
    }
}
