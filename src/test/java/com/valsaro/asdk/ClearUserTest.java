/*
 * Checks that clearUserInfo reports success and empties the stored access token and user id, and
 * that clearAppStorage deletes a file from the cache directory. A second test registers biometrics
 * first and checks that clearing the user also removes the registration at the UAF server.
 */
package com.valsaro.asdk;

import static com.valsaro.asdk.AsdkTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.auth.storage.AuthPreferences;
import io.reactivex.schedulers.Schedulers;
import stubs.biometric.BiometricPromptStandIn;
import stubs.ras.RasAccounts;
import stubs.uaf.UafServer;

/**
 * clearUserInfo wipes the stored user and session, and first deregisters a biometric registration
 * at the server; clearAppStorage empties the cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BiometricPromptStandIn.class)
public class ClearUserTest {

    @Test
    public void clearUserInfoAndAppStorage() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        AsdkTestSupport.signIn(agent);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the callback lambda record that it ran.
        boolean[] cleared = new boolean[1];

        // The error callback throws, so any failure to clear fails the test.
        agent.clearUserInfo(activity, () -> cleared[0] = true, e -> { throw new AssertionError(e); });

        // Checked with no idling, so the callback must have run before clearUserInfo returned.
        assertTrue(cleared[0]);
        AuthPreferences preferences = new AuthPreferences(app());
        assertEquals("", preferences.get(AuthPreferences.ACCESS_TOKEN));
        assertEquals("", preferences.get(AuthPreferences.USER_ID));
        // With the stored token cleared, the agent treats the access token as expired.
        assertTrue(agent.isAccessTokenExpired());

        File cached = new File(app().getCacheDir(), "page.html");
        // A fresh file in the cache directory, which clearAppStorage must delete.
        assertTrue(cached.createNewFile());
        agent.clearAppStorage();
        assertFalse(cached.exists());
    }

    @Test
    public void clearUserInfoDeregistersTheBiometricRegistration() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        AsdkTestSupport.signIn(agent);
        // an installed app is signed; Robolectric's package has no signing certificate
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BiometricPromptStandIn.install(activity);
        String userId = RasAccounts.find(AsdkTestSupport.USER).userId;

        // the UAF client runs off the main thread
        AsdkTestSupport.await(agent.registerBio(activity, AsdkTestSupport.params()).subscribeOn(Schedulers.io()).test());
        // One registration at the server before clearing, so the empty check below shows
        // clearUserInfo removed it.
        assertEquals(1, UafServer.registrations(userId).size());

        boolean[] cleared = new boolean[1];
        agent.clearUserInfo(activity, () -> cleared[0] = true, e -> { throw new AssertionError(e); });
        // Here the looper is driven until the success callback runs, since deregistration happens
        // first.
        AsdkTestSupport.idleUntil(() -> cleared[0]);
        assertTrue(cleared[0]);
        assertTrue(UafServer.registrations(userId).isEmpty());
    }
}
