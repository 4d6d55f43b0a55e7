/*
 * Exercises the DorroTro UAF client and its ASM against the UafServer and RasAccounts stubs, with
 * biometric prompts handled by BiometricPromptStandIn. SDK calls go through off, which runs them
 * on a single worker thread while the main looper is idled so the prompt can be served. A
 * registration takes four steps: initOperation(REG) for a client message, UafServer.regInit for
 * the server request, sendToClientV2Api for the response, then regFinish. Authentication repeats
 * the same shape with AUTH, authInit and authFinish. The cases cover the ASM and client entry
 * points found through manifest filters, the device id and checkAuthPossible, a registration
 * followed by an authentication, and the extensions added when the config asks for them.
 */
package com.valsaro.bassdk.dorrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;

import com.dorrotro.android.client.appsdk.AppSDK2;
import com.dorrotro.android.client.appsdk.AppSDKFactory;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.asm.core.uaf.AsmService;
import com.dorrotro.android.client.extension.ExtensionManager;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.uaf.asm.service.IUafAsmService;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import stubs.biometric.BiometricPromptStandIn;
import stubs.gms.FusedLocationStandIn;
import stubs.gms.PlayServicesStandIn;
import stubs.keystore.AndroidKeyStoreProvider;
import stubs.ras.RasAccounts;
import stubs.uaf.UafServer;

/** The UAF client stack behind DorroTro, with the UAF server and the fingerprint stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BiometricPromptStandIn.class)
public class DorroTroTest {

    /**
     * There is one worker thread, so SDK calls made through off run one at a time, in the order
     * they are submitted.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Built in setUp after the package's signature is set.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // The keystore provider is installed before any DorroTro or AppSDK2 object is created.
        AndroidKeyStoreProvider.install();
        // an installed app is signed; Robolectric's package has no signing certificate
        shadowOf(activity().getPackageManager()).getInternalMutablePackageInfo(activity().getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        // The activity is built after the package info is changed, and the prompt hook is then
        // given this activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BiometricPromptStandIn.install(activity);
        // UafServer is cleared in every setUp, so registrations() and extension() reflect only the
        // current case's calls.
        UafServer.clear();
    }

    /**
     * Returns the application context; setUp uses it before the activity field exists.
     */
    private static android.content.Context activity() {
        return androidx.test.core.app.ApplicationProvider.getApplicationContext();
    }

    /** Runs off the main thread, as the SDK requires, while the main looper serves the prompt. */
    private <T> T off(Callable<T> call) throws Exception {
        // While the worker runs the call, the main looper is idled every 10 ms, so work posted to
        // the main thread, such as the prompt, is served. Without this loop, a call that waits on
        // the main thread would never finish.
        Future<T> future = worker.submit(call);
        while (!future.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // future.get wraps a failure of the call in an ExecutionException, so the case fails with
        // that error.
        return future.get();
    }

    private String register(DorroTro dorroTro) throws Exception {
        // Adds an account, opens a session for it, and runs the four registration steps. The
        // returned user id is what UafServer.registrations and authInit take.
        RasAccounts.Account account = RasAccounts.add("2065550101", "pw", "Ada");
        String session = RasAccounts.openSession(account);
        String regInit = off(() -> dorroTro.initOperation(AppSDK2.Operation.REG));
        // The client's message is wrapped under a message key for the server, and the server's
        // reply is passed back to the client through its own message field.
        JSONObject regRequest = UafServer.regInit(session, new JSONObject().put("message", regInit));
        String regResponse = off(() -> dorroTro.sendToClientV2Api(DorroTro.CommandMode.WITH_RESPONSE, regRequest.getString("message")));
        UafServer.regFinish(new JSONObject().put("message", regResponse));
        return account.userId;
    }

    /** Starts an entry activity as another app does, for a result, and gives its result. */
    private static Intent result(Intent request) throws Exception {
        PackageManager packageManager = activity().getPackageManager();
        // The intent is resolved through the manifest, as the system would resolve it, and the
        // resolved activity class becomes the component that is built with the intent.
        request.setComponent(new ComponentName(activity(), packageManager.resolveActivity(request, 0).activityInfo.name));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request);
        // The calling activity is set before setup, so the entry activity has a caller to send its
        // result to.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("com.example.caller", "com.example.caller.Main"));
        controller.setup();
        // Polls for up to 20 seconds, idling the main looper, until the activity sets a result
        // intent. On timeout it returns null, and the caller then fails when it reads extras.
        long end = System.currentTimeMillis() + 20_000;
        while (shadowOf(controller.get()).getResultIntent() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(controller.get()).getResultIntent();
    }

    @Test
    public void asmAndClientAnswerThroughTheirManifestFilters() throws Exception {
        // A GetInfo request at ASM version 1.0, whose answer lists the authenticators.
        String getInfo = "{\"requestType\":\"GetInfo\",\"asmVersion\":{\"major\":1,\"minor\":0}}";
        Intent asm = result(new Intent("org.fidoalliance.intent.FIDO_OPERATION").setType("application/fido.uaf_asm+json")
                .putExtra("message", getInfo));
        // The first authenticator's aaid is kept so it can be found again in the client's
        // discovery data.
        String aaid = new JSONObject(asm.getStringExtra("message")).getJSONObject("responseData")
                .getJSONArray("Authenticators").getJSONObject(0).getString("aaid");
        assertTrue(aaid.startsWith("ABCD#000"));

        Intent bind = new Intent("org.fidoalliance.aidl.FIDO_OPERATION").setType("application/fido.uaf_asm+json");
        // The bind intent must resolve to AsmService through the manifest.
        assertEquals(AsmService.class.getName(), activity().getPackageManager().resolveService(bind, 0).serviceInfo.name);
        // Maps this process's uid to the app's package, so a lookup of packages for the calling
        // uid finds this app.
        shadowOf(activity().getPackageManager()).setPackagesForUid(Process.myUid(), activity().getPackageName());
        IUafAsmService service = IUafAsmService.Stub.asInterface(Robolectric.buildService(AsmService.class, bind).create().get().onBind(bind));
        // The same GetInfo is sent over the binder interface from the worker thread, and a
        // statusCode of 0 is success.
        String answer = off(() -> service.sendRequest(getInfo));
        assertEquals(0, new JSONObject(answer).getInt("statusCode"));

        Intent client = result(new Intent("org.fidoalliance.intent.FIDO_OPERATION").setType("application/fido.uaf_client+json")
                .putExtra("UAFIntentType", "DISCOVER"));
        // -1 is the default when no errorCode extra is present, so a missing code fails the check
        // just as a non-zero code does.
        assertEquals(0, client.getShortExtra("errorCode", (short) -1));
        assertTrue(client.getStringExtra("discoveryData").contains(aaid));
    }

    @Test
    public void deviceIdAndCheckAuthPossible() throws Exception {
        DorroTro dorroTro = new DorroTro(activity);
        off(() -> {
            // init runs off the main thread, like every other SDK call here.
            dorroTro.init();
            return null;
        });
        // getDeviceId on a UAF-backed AppSDK2 returns 43 characters, and a second AppSDK2 returns
        // the same value, so the id does not depend on the instance.
        AppSDK2 sdk = new AppSDK2(activity).addAppSDK(AppSDKFactory.createInstance(ProtocolType.UAF));
        String deviceId = sdk.getDeviceId();
        assertEquals(43, deviceId.length());
        assertEquals(deviceId, new AppSDK2(activity).getDeviceId());

        // register returns the user id, and the aaid of that user's first registration is the one
        // checkAuthPossible must accept.
        String aaid = UafServer.registrations(register(dorroTro)).get(0).aaid;
        // checkAuthPossible succeeds without an aaid and with the registered one, but not with an
        // aaid that no authenticator here has.
        assertEquals(ResultType.SUCCESS, off(() -> sdk.checkAuthPossible(activity, null)));
        assertEquals(ResultType.SUCCESS, off(() -> sdk.checkAuthPossible(activity, null, aaid)));
        assertNotEquals(ResultType.SUCCESS, off(() -> sdk.checkAuthPossible(activity, null, "FFFF#0000")));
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
        // regFinish returns the session the registration was made under, and exactly one
        // registration is stored for the user.
        assertEquals(session, UafServer.regFinish(new JSONObject().put("message", regResponse)));
        assertEquals(1, UafServer.registrations(account.userId).size());

        String authInit = off(() -> dorroTro.initOperation(AppSDK2.Operation.AUTH));
        JSONObject authRequest = UafServer.authInit(account.userId, new JSONObject().put("message", authInit));
        String authResponse = off(() -> dorroTro.sendToClientV2Api(DorroTro.CommandMode.WITH_RESPONSE, authRequest.getString("message")));
        // authFinish returns the user id whose signature it accepted, which shows that the key
        // registered above signed the response.
        assertEquals(account.userId, UafServer.authFinish(new JSONObject().put("message", authResponse)));
        // At least two prompts were shown: one for registration and one for authentication.
        assertTrue(BiometricPromptStandIn.promptsShown() >= 2);
    }

    /** The config asks for the Wi-Fi name, the location and SafetyNet: their extension processors add them to the messages the server gets. */
    @Test
    @Config(shadows = {BiometricPromptStandIn.class, PlayServicesStandIn.class, FusedLocationStandIn.class})
    public void sendsTheWifiNameLocationAndSafetyNetWhenTheConfigAsksForThem() throws Exception {
        // The permissions, the enabled GPS provider, the last known location, the Wi-Fi connection
        // and the SSID are all set before init, so the extension processors can find them.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.6062);
        here.setLongitude(-122.3321);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        DorroTro dorroTro = new DorroTro(activity);
        off(() -> {
            dorroTro.init();
            return null;
        });
        // This registration runs with the config as it was loaded, so neither extension is
        // reported.
        String userId = register(dorroTro);
        // the shipped mfac_config sends it never
        assertNull(UafServer.extension(ExtensionManager.WIFI_SSID_EXT_ID));
        assertNull(UafServer.extension(ExtensionManager.LOCATION_SIGNAL_EXT_ID));

        // The config singleton's private JsonObject is changed in place through reflection, adding
        // the three send flags with the value always.
        Field config = AppSDKConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        ((JsonObject) config.get(AppSDKConfig.getInstance(activity))).addProperty("sendWifiSSID", "always");
        ((JsonObject) config.get(AppSDKConfig.getInstance(activity))).addProperty("sendLocation", "always");
        ((JsonObject) config.get(AppSDKConfig.getInstance(activity))).addProperty("sendSafetyNet", "always");
        // The finally block nulls the AppSDKConfig singleton even if authentication fails, so
        // later cases load the config again and do not see these flags.
        try {
            String authInit = off(() -> dorroTro.initOperation(AppSDK2.Operation.AUTH));
            JSONObject authRequest = UafServer.authInit(userId, new JSONObject().put("message", authInit));
            String authResponse = off(() -> dorroTro.sendToClientV2Api(DorroTro.CommandMode.WITH_RESPONSE, authRequest.getString("message")));
            assertEquals(userId, UafServer.authFinish(new JSONObject().put("message", authResponse)));
        } finally {
            Field instance = AppSDKConfig.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The server's Wi-Fi extension must equal the SSID exactly as WifiInfo returns it.
        assertTrue(wifi.getSSID().contains("HomeNet"));
        assertEquals(wifi.getSSID(), UafServer.extension(ExtensionManager.WIFI_SSID_EXT_ID));
        // The location extension is JSON with status 0 and the coordinates set above, compared
        // with a delta of 0.
        JSONObject location = new JSONObject(UafServer.extension(ExtensionManager.LOCATION_SIGNAL_EXT_ID));
        assertEquals(0, location.getInt("status"));
        assertEquals(47.6062, location.getDouble("latitude"), 0);
        assertEquals(-122.3321, location.getDouble("longitude"), 0);
        // no Google API key ships: the attestation cannot be made, and SafetyNet reports so
        assertEquals("a", UafServer.extension("fido.uaf.safetynet"));
    }
}
