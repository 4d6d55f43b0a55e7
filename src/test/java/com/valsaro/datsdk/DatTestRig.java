package com.valsaro.datsdk;

import static org.junit.Assert.fail;

import android.content.Context;
import android.provider.Settings;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.datsdk.utils.Prefs;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import stubs.dat.DatBackend;
import stubs.keystore.AndroidKeyStoreProvider;
import stubs.server.StubServer;

/** What the DAT tests share: the device (keystore, clock, WorkManager), the stub server, clean state. */
public final class DatTestRig {

    public static final String ENVIRONMENT = "PROD";

    private DatTestRig() {
    }

    public static void setUp(Context context) throws Exception {
        // the agent of an earlier test outlives its application: disconnect it
        Field instance = DatSdkAgentImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        tearDown((DatSdkAgent) instance.get(null));
        // Android creates the manifest's providers at process start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(AsdkContextProvider.class);
        AndroidKeyStoreProvider.install();
        StubServer.start();
        StubServer.clearReceived();
        DatBackend.reset();
        // a device has an Android id
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5eed0a1d5eed0a1d");
        // automatic time on, as on most devices: the SDK reads the device clock
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        RunTimeVariables.getInstance().setEnvironment(ENVIRONMENT);
        // the SDK's singletons outlive a test's application
        Prefs.getInstance(context).clear();
        NetworkUtils.getInstance(context).onDestroy();
    }

    public static void tearDown(DatSdkAgent agent) {
        if (agent != null) {
            agent.disconnect();
        }
    }

    public static DatSdkAgent buildAgent(Context context, String clientId) throws Exception {
        return new DatSdkAgentImpl.DatAgentBuilder().setContext(context).setEnvironment(ENVIRONMENT)
                .setClientId(clientId).setTransId("trans-1").build();
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(50);
        }
    }
}
