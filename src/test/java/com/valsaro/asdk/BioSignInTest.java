/*
 * Covers biometric registration, fingerprint sign-in from the sign-in screen, deregistration
 * through the SDK and in the background, and the errors a caller gets from a cancelled or
 * unmatched prompt. Before each test, a fresh agent signs in through the screen, the package gets
 * a signing certificate, a plain Activity hosts the prompt, and the user's id is looked up in
 * RasAccounts. UAF server registrations are cleared before and after each test. Biometric calls
 * are subscribed on the io scheduler through off and awaited by driving the main looper. The
 * assertions read the UAF server's registrations, the agent's isBioRegistered, fingerprint key
 * aliases in the Android key store, started screens and WorkManager's deregistration work.
 */
package com.valsaro.asdk;

import static com.valsaro.asdk.AsdkTestSupport.app;
import static com.valsaro.asdk.AsdkTestSupport.await;
import static com.valsaro.asdk.AsdkTestSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dorrotro.android.asmsdk.R;
import com.dorrotro.android.client.core.ConfirmationActivity;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.nalactivitysdk.controller.workers.DeRegisterWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.auth.storage.SessionManager;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;
import stubs.biometric.BiometricPromptStandIn;
import stubs.ras.RasAccounts;
import stubs.uaf.UafServer;

/**
 * Biometric sign-in through the account SDK: registration for the signed-in user, the fingerprint
 * sign-in the sign-in screen starts for a returning user, deregistration, and what the caller gets
 * when the prompt is cancelled or locked out. The UAF server, the key store and the fingerprint
 * sensor are the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BiometricPromptStandIn.class)
public class BioSignInTest {

    private AsdkAgent agent;
    private Activity activity;
    private String userId;

    @Before
    public void signedIn() throws Exception {
        agent = AsdkTestSupport.start();
        // Cleared before signing in, so the registration counts asserted below see only this
        // test's registrations.
        UafServer.clear();
        AsdkTestSupport.signIn(agent);
        // an installed app is signed; Robolectric's package has no signing certificate
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BiometricPromptStandIn.install(activity);
        // Tokens are checked by mapping them back to an account and comparing its userId with this
        // one.
        userId = RasAccounts.find(AsdkTestSupport.USER).userId;
    }

    /** ClearUserTest registers the same user: the registrations kept here would be disallowed there. */
    @After
    public void forgetRegistrations() {
        UafServer.clear();
    }

    /** The UAF client runs off the main thread, as the app calls it. */
    private <T> TestObserver<T> off(Observable<T> call) {
        return call.subscribeOn(Schedulers.io()).test();
    }

    private AccessTokenResponse register() throws Exception {
        return await(off(agent.registerBio(activity, params())));
    }

    private static Throwable awaitError(TestObserver<?> observer) throws InterruptedException {
        // Drives the looper until either callback arrives. If neither comes within idleUntil's 20
        // seconds, errors() is empty and get(0) throws.
        AsdkTestSupport.idleUntil(() -> observer.errorCount() > 0 || observer.valueCount() > 0);
        // A success instead of an error fails the test here.
        observer.assertNoValues();
        return observer.errors().get(0);
    }

    @Test
    public void registersBiometricsForTheSignedInUser() throws Exception {
        // The access token the registration returns must belong to the signed-in user, with
        // exactly one registration at the server.
        AccessTokenResponse token = register();

        assertEquals(userId, RasAccounts.accessTokenAccount(token.getAccessToken().getToken()).userId);
        assertEquals(1, UafServer.registrations(userId).size());
        assertTrue(agent.isBioRegistered());
    }

    /** The screen the authenticator opened, once it is started. */
    private static Activity nextScreen(Class<? extends Activity> screen) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] shown = new Intent[1];
        // getNextStartedActivity consumes an intent on each call, so polling stops at the first
        // started screen.
        AsdkTestSupport.idleUntil(() -> (shown[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), shown[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, shown[0]).setup().get();
    }

    @Test
    public void signInScreenSignsTheReturningUserInWithTheFingerprint() throws Exception {
        register();
        // Counted after registration, so the final check counts only the prompts of the two
        // sign-ins below.
        int prompts = BiometricPromptStandIn.promptsShown();

        // With no session, requestAccessToken opens the sign-in screen. Nothing is typed, so the
        // token can only come from the fingerprint sign-in.
        SessionManager.clearSession();
        TestObserver<AccessTokenResponse> token = agent.requestAccessToken(app(), params()).test();
        AsdkTestSupport.openedScreen();
        assertEquals(userId, RasAccounts.accessTokenAccount(await(token).getAccessToken().getToken()).userId);

        SessionManager.clearSession();
        // the server asks the user to confirm what the code is for
        UafServer.confirmNext(userId, "Sign in to TVision on this phone");
        TestObserver<AuthCodeResponse> code = agent.requestAuthCode(app(), params()).test();
        AsdkTestSupport.openedScreen();
        Activity confirmation = nextScreen(ConfirmationActivity.class);
        assertEquals("Sign in to TVision on this phone", ((TextView) confirmation.findViewById(R.id.asm_presence_text_view)).getText().toString());
        // Authorising on the confirmation screen lets the auth-code request complete.
        confirmation.findViewById(R.id.asm_presence_authorize_button).performClick();
        assertNotNull(await(code).getauthCode().getCode());
        // One prompt for each of the two sign-ins.
        assertEquals(prompts + 2, BiometricPromptStandIn.promptsShown());
    }

    /** The fingerprint keys the authenticator holds in the device's key store. */
    private static List<String> fingerprintKeys() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // A key store must be loaded before its aliases can be listed.
        keyStore.load(null);
        List<String> keys = new ArrayList<>();
        for (String alias : Collections.list(keyStore.aliases())) {
            // Only aliases with this prefix are counted as the authenticator's fingerprint keys.
            if (alias.startsWith("NNL_KS")) {
                keys.add(alias);
            }
        }
        return keys;
    }

    @Test
    public void deregistersThroughTheSdk() throws Exception {
        List<String> keys = fingerprintKeys();
        register();
        List<String> registered = fingerprintKeys();
        // Removing the keys that existed before leaves only the key this registration created,
        // whatever earlier tests left behind.
        registered.removeAll(keys);
        assertEquals(1, registered.size());

        await(off(agent.deRegisterBio(activity, params())));
        assertTrue(UafServer.registrations(userId).isEmpty());
        assertFalse(agent.isBioRegistered());
        // Deregistration must also delete that key from the key store.
        assertFalse(fingerprintKeys().contains(registered.get(0)));
    }

    @Test
    public void signInScreenDeregistersInTheBackgroundWhenTheKeyIsGone() throws Exception {
        register();
        // new fingerprints enrolled: the key store drops the keys they guarded
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        for (String alias : fingerprintKeys()) {
            // Deleting every fingerprint key leaves the registration without its key.
            keyStore.deleteEntry(alias);
        }

        SessionManager.clearSession();
        agent.requestAccessToken(app(), params()).test();
        AsdkTestSupport.openedScreen();
        WorkManager workManager = WorkManager.getInstance(app());
        // Polls the deregistration work, found by the worker's class name as its tag, until its
        // first entry has finished.
        AsdkTestSupport.idleUntil(() -> {
            try {
                List<WorkInfo> work = workManager.getWorkInfosByTag(DeRegisterWorker.class.getName()).get();
                return !work.isEmpty() && work.get(0).getState().isFinished();
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so the future's exceptions are
                // wrapped.
                throw new IllegalStateException(e);
            }
        });
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfosByTag(DeRegisterWorker.class.getName()).get().get(0).getState());
        // The background work must have removed the server registration and the agent's record of
        // it.
        assertTrue(UafServer.registrations(userId).isEmpty());
        assertFalse(agent.isBioRegistered());
    }

    @Test
    public void cancelledPromptAndLockoutReachTheCaller() throws Exception {
        register();

        try {
            BiometricPromptStandIn.answer(BiometricPromptStandIn.Finger.CANCEL);
            // A cancelled prompt reaches the caller as an error whose message contains CANCELED.
            assertTrue(awaitError(off(agent.authenticateBio(activity, params()))).getMessage().contains("CANCELED"));
            BiometricPromptStandIn.answer(BiometricPromptStandIn.Finger.NO_MATCH);
            // A non-matching finger reaches the caller as an error whose message contains
            // USER_LOCKOUT.
            assertTrue(awaitError(off(agent.authenticateBio(activity, params()))).getMessage().contains("USER_LOCKOUT"));
        } finally {
            // Restores a matching finger even if an assertion fails, so later prompts in the same
            // process match.
            BiometricPromptStandIn.answer(BiometricPromptStandIn.Finger.MATCH);
        }
        // Failed prompts leave the one registration in place.
        assertEquals(1, UafServer.registrations(userId).size());
    }
}
