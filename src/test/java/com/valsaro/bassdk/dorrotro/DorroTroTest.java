package com.valsaro.bassdk.dorrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Looper;

import com.dorrotro.android.client.appsdk.AppSDK2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import stubs.biometric.BiometricPromptStandIn;
import stubs.keystore.AndroidKeyStoreProvider;
import stubs.ras.RasAccounts;
import stubs.uaf.UafServer;

/** The UAF client stack behind DorroTro, with the UAF server and the fingerprint stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BiometricPromptStandIn.class)
public class DorroTroTest {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Activity activity;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        // an installed app is signed; Robolectric's package has no signing certificate
        shadowOf(activity().getPackageManager()).getInternalMutablePackageInfo(activity().getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BiometricPromptStandIn.install(activity);
        UafServer.clear();
    }

    private static android.content.Context activity() {
        return androidx.test.core.app.ApplicationProvider.getApplicationContext();
    }

    /** Runs off the main thread, as the SDK requires, while the main looper serves the prompt. */
    private <T> T off(Callable<T> call) throws Exception {
        Future<T> future = worker.submit(call);
        while (!future.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return future.get();
    }

    @Test
    public void registersThenSignsWithTheRegisteredKey() throws Exception {
        RasAccounts.Account account = RasAccounts.add("2065550101", "pw", "Ada");
        String session = RasAccounts.openSession(account);
        DorroTro dorroTro = new DorroTro(activity);
        off(() -> {
            dorroTro.init();
            return null;
        });

        String regInit = off(() -> dorroTro.initOperation(AppSDK2.Operation.REG));
        JSONObject regRequest = UafServer.regInit(session, new JSONObject().put("message", regInit));
        String regResponse = off(() -> dorroTro.sendToClientV2Api(DorroTro.CommandMode.WITH_RESPONSE, regRequest.getString("message")));
        assertEquals(session, UafServer.regFinish(new JSONObject().put("message", regResponse)));
        assertEquals(1, UafServer.registrations(account.userId).size());

        String authInit = off(() -> dorroTro.initOperation(AppSDK2.Operation.AUTH));
        JSONObject authRequest = UafServer.authInit(account.userId, new JSONObject().put("message", authInit));
        String authResponse = off(() -> dorroTro.sendToClientV2Api(DorroTro.CommandMode.WITH_RESPONSE, authRequest.getString("message")));
        assertEquals(account.userId, UafServer.authFinish(new JSONObject().put("message", authResponse)));
        assertTrue(BiometricPromptStandIn.promptsShown() >= 2);
    }
}
