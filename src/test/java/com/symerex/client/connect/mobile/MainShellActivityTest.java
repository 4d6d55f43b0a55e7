/*
 * Starts the app as the launcher would, through Launcher, with the stub server's handlers holding
 * accounts, screens, tokens and devices, and checks where the shell goes next. The phone paths are
 * sign-in when nothing is stored, home for a stored session, token renewal or forced logout,
 * deeplinks, a second shell instance and memory trimming. The TV variants cover their own shell
 * fragment, remote keys, activation-code sign-in, deeplinks, voice search and the assistant binder
 * service. Before each test the handlers are reset, and after it the screens a waiting sign-in
 * loop starts late are drained so they don't reach the next test. Readiness is awaited with
 * Launcher.pumpUntil, which runs the main looper between checks.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ImageCardView;
import app.auth.store.SharedPrefsAuthTokenStore;
import app.home.HomeActivity;
import assistant.operator.api.OperatorAssistantInterface;
import com.symerex.client.googleassistantsupport.MobiGoogleAssistantService;
import app.net.request.ConnectionSdk;
import app.tv.client.core.common.dialog.alert.AlertManager;
import com.adobe.marketing.mobile.MobileCore;
import com.valsaro.asdk.AsdkTestSupport;
import com.valsaro.asdk.NoExit;
import com.valsaro.nalactivitysdk.NALActivity;
import com.valsaro.tvisionsdk.activationcode.view.ActivationCodeActivity;
import com.valsaro.tvisionsdk.activationstatus.ActivationStatusWorker;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;
import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.auth.data.IdmCredentialInfo;
import com.symerex.client.connect.core.ui.widgets.FilterDialogCallbacks;
import com.symerex.client.connect.mobile.profile.ProfileActivity;
import com.valsaro.TVision.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import stubs.ras.RasAccounts;
import stubs.server.StubServer;
import stubs.server.handlers.AggregatorHandler;
import stubs.server.handlers.CoreApiHandler;
import stubs.server.handlers.DeviceRegistrationHandler;
import stubs.server.handlers.GuideHandler;
import stubs.server.handlers.TvActivationHandler;
import stubs.tmo.TmoTokens;

/**
 * The program's start from the launcher: the shell, the startup sequence and what the shell does
 * once it has run.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellActivityTest {

    /**
     * Upper bound for each startup wait; pumpUntil returns as soon as its condition holds, so most
     * waits end well before this.
     */
    private static final long STARTUP_MILLIS = 60_000;

    @Before
    public void startStubServer() {
        NoExit.install();
        StubServer.start();
        CoreApiHandler.reset();
        AggregatorHandler.SCREENS.clear();
    }

    /**
     * A start that nobody signs in to leaves its sign-in loop waiting, and the loop opens its screen
     * a moment later: that screen is taken here, not by the next test.
     */
    @After
    public void dropTheScreensLeftOpening() throws Exception {
        Launcher.dropTheScreensLeftOpening();
    }

    @Test
    public void coldStartWithNobodySignedInOpensSignInAndSigningInOpensHome() throws Exception {
        // Registers the account so the credentials typed later are accepted.
        RasAccounts.add(AsdkTestSupport.USER, AsdkTestSupport.PASSWORD, AsdkTestSupport.FIRST_NAME);
        AggregatorHandler.SCREENS.put("featured-screen", Arrays.asList("News"));
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        // Before the startup sequence has run, the shell shows MainFragment.
        assertEquals("MainFragment", contentFragment(shell));

        // The sequence state is read by reflection; INITIALIZED must be reached before the sign-in
        // screen is expected.
        assertTrue(Launcher.pumpUntil(() -> "INITIALIZED".equals(sequenceState()), STARTUP_MILLIS));
        assertTrue("the sign-in screen was not opened", Launcher.pumpUntil(Launcher::activityStarted, STARTUP_MILLIS));
        // nobody has signed in yet, so the shell waits for the login instead of routing
        assertFalse(shell.isFinishing());
        NALActivity screen = (NALActivity) Launcher.followStartedActivities(shell);
        // back leaves the sign-in quietly: no alert, and the login asks again
        screen.onBackPressed();
        // Backing out ends that screen and the sign-in loop starts a new one, which is awaited
        // here.
        assertTrue("the sign-in screen was not opened again", Launcher.pumpUntil(Launcher::activityStarted, STARTUP_MILLIS));
        // No alert was raised by leaving the sign-in.
        assertNull(ShadowDialog.getLatestDialog());
        screen = (NALActivity) Launcher.followStartedActivities(screen);

        // AsdkTestSupport.type enters the registered credentials on the new screen.
        AsdkTestSupport.type(screen, AsdkTestSupport.USER, AsdkTestSupport.PASSWORD);
        assertTrue("nothing opened after signing in", Launcher.pumpUntil(Launcher::activityStarted, STARTUP_MILLIS));
        Activity home = Launcher.followStartedActivities(screen);
        assertEquals(HomeActivity.class, home.getClass());
        // tilesShown reads each home row's title, in order.
        assertEquals(Arrays.asList("News"), tilesShown(home));
        // Signing in stored the session.
        assertNotNull(new SharedPrefsAuthTokenStore(Launcher.application()).readAuthInfo());
        // the login sequence loaded the account's profiles and registered the device to the admin one
        assertFalse(DeviceRegistrationHandler.DEVICES.get(AsdkTestSupport.USER + "-admin").isEmpty());
    }

    @Test
    public void storedSessionOpensHomeWithTheServedTiles() throws Exception {
        // A stored session skips the sign-in.
        storeSession();
        AggregatorHandler.SCREENS.put("featured-screen", Arrays.asList("News", "Sports"));

        // startAndFollow also asserts that the shell finished after routing.
        Activity home = startAndFollow(Launcher.launchIntent());
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(Arrays.asList("News", "Sports"), tilesShown(home));
        // the Application started the network SDK with a launch id and analytics with its Adobe settings
        assertNotNull(ConnectionSdk.getZipkinLaunchId());
        assertTrue(MobileCore.calls().contains(Arrays.asList("MobileCore.setApplication", Launcher.application())));
    }

    @Test
    public void sessionCheckAtStartKeepsARenewedSessionAndLogsOutARefusedOne() throws Exception {
        // The refresh token comes from TmoTokens.open for that number; storeCarrierSession pairs
        // it with an expired id token, so the start must renew before home opens.
        TmoTokens.reset();
        storeCarrierSession(TmoTokens.open("2065550100"));
        assertEquals(HomeActivity.class, startAndFollow(Launcher.launchIntent()).getClass());
        // the id token was renewed at the token server and the session server took it
        assertEquals("2065550100", TmoTokens.userOf("Bearer " + storedIdm().getUserIdToken()));
    }

    @Test
    public void refusedSessionAtStartShowsTheForcedLogoutAlertSignsOutAndAsksForTheSignInAgain() throws Exception {
        TmoTokens.reset();
        // Device registrations are cleared so the single device counted below can only have been
        // registered by this start.
        DeviceRegistrationHandler.DEVICES.clear();
        // "spent" is a refresh token the token server refuses, which leads to the forced logout
        // alert.
        storeCarrierSession("spent");
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        // The alert appears asynchronously during startup, so the latest dialog is polled.
        assertTrue(Launcher.pumpUntil(() -> ShadowDialog.getLatestDialog() != null, STARTUP_MILLIS));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The alert's message carries the refused status code.
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().contains("401"));

        // The same set is checked again after logout to see the device deregistered.
        Set<String> devices = DeviceRegistrationHandler.DEVICES.get("2065550100-admin");
        assertEquals(1, devices.size());

        // Confirming the alert starts the sign-out.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-out ends with the stored session removed.
        assertTrue(Launcher.pumpUntil(() -> storedIdm() == null, STARTUP_MILLIS));
        assertTrue("the device was not deregistered", devices.isEmpty());
        // a fresh shell takes the place of this one, and its start opens the sign-in screen
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, STARTUP_MILLIS));
        // The relaunch intent is taken directly rather than followed, so its target and extra can
        // be checked first.
        Intent relaunch = shadowOf(Launcher.application()).getNextStartedActivity();
        assertEquals(MainShellActivity.class.getName(), relaunch.getComponent().getClassName());
        // The isUserLoggingOut extra is what lets this shell stay, as the second-shell test shows.
        assertTrue(relaunch.getBooleanExtra("isUserLoggingOut", false));
        // With no stored session, the fresh shell's start opens the sign-in screen.
        Activity fresh = Launcher.controllerFor(relaunch).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, STARTUP_MILLIS));
        assertEquals(NALActivity.class, Launcher.followStartedActivities(fresh).getClass());
    }

    @Test
    public void deeplinkInTheLaunchIntentOpensItsScreenInsteadOfHome() throws Exception {
        storeSession();
        // The deeplink sits on the launch intent's data; the shell routes to its screen instead of
        // home and finishes.
        Activity front = startAndFollow(Launcher.launchIntent().setData(Uri.parse("tvision://profile")));
        assertEquals(ProfileActivity.class, front.getClass());
    }

    @Test
    public void debugOverrideDeeplinkAppliesItsOverride() throws Exception {
        storeSession();
        AggregatorHandler.SCREENS.put("featured-screen", Arrays.asList("News"));
        // featured-screen-v2 is only read once the enhanced-recommendation override is on, so its
        // tiles show the override took effect.
        AggregatorHandler.SCREENS.put("featured-screen-v2", Arrays.asList("Picked for you"));
        // openLink resolves the handling activity through the manifest, as the system would.
        openLink(new Intent(Intent.ACTION_VIEW, Uri.parse("lmao://override?enhanced_recommendation_api=true")));

        // A new start after the override shows the v2 tiles only.
        assertEquals(Arrays.asList("Picked for you"), tilesShown(startAndFollow(Launcher.launchIntent())));

        // with the clear-auth extra the override also drops the stored session
        Application app = Launcher.application();
        // The clear-auth extra's key is read from the app's resources, so the test uses the same
        // key the app reads.
        openLink(new Intent(Intent.ACTION_VIEW, Uri.parse("lmao://override")).putExtra(app.getString(R.string.key_clear_auth), true));
        assertNull(new SharedPrefsAuthTokenStore(app).readAuthInfo());
    }

    @Test
    public void secondShellFinishesAtOnceUnlessTheUserIsLoggingOut() throws Exception {
        ActivityController<? extends Activity> second = Launcher.controllerFor(Launcher.launchIntent());
        // Not being task root mimics another shell instance already below this one in the task.
        shadowOf(second.get()).setIsTaskRoot(false);
        // Only create() runs, so the shell finishes during onCreate.
        assertTrue(second.create().get().isFinishing());

        // Same setup, but with the logging-out extra set to true.
        ActivityController<? extends Activity> loggingOut = Launcher.controllerFor(Launcher.launchIntent("isUserLoggingOut"));
        shadowOf(loggingOut.get()).setIsTaskRoot(false);
        Activity stays = loggingOut.setup().get();
        // This shell stays and shows MainFragment.
        assertFalse(stays.isFinishing());
        assertEquals("MainFragment", contentFragment(stays));
    }

    @Test
    @Config(qualifiers = "television")
    public void tvStartShowsTheTvShellWhichIgnoresBack() throws Exception {
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(() -> "INITIALIZED".equals(sequenceState()), STARTUP_MILLIS));
        // A short extra pump lets the shell's fragment transaction settle before it is inspected.
        Launcher.pumpUntil(() -> false, 200);

        // the TV shell is loaded by name (h.i.a.c.c.e0) and waits for the TV sign-in
        assertEquals("e0", contentFragment(shell));
        // Back is ignored: the TV shell does not finish.
        shell.onBackPressed();
        assertFalse(shell.isFinishing());
    }

    @Test
    @Config(qualifiers = "television")
    public void tvShellTakesTheRemoteKeysTheTvKeyMapperMaps() throws Exception {
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(() -> "INITIALIZED".equals(sequenceState()), STARTUP_MILLIS));
        assertEquals("e0", contentFragment(shell));

        // F1, F2, ASSIST and LAST_CHANNEL map through the TV dependency provider; other keys go on
        for (int key : new int[] {KeyEvent.KEYCODE_F1, KeyEvent.KEYCODE_F2, KeyEvent.KEYCODE_ASSIST, KeyEvent.KEYCODE_LAST_CHANNEL}) {
            // onKeyDown returning true means the shell consumed the key.
            assertTrue("key " + key, shell.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        }
        // F3 is not mapped, so the shell passes it on and returns false.
        assertFalse(shell.onKeyDown(KeyEvent.KEYCODE_F3, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F3)));
    }

    @Test
    @Config(qualifiers = "television")
    public void tvSignInWithTheActivationCodeHandsTheTokensToTheLoginController() throws Exception {
        RasAccounts.add(AsdkTestSupport.USER, AsdkTestSupport.PASSWORD, AsdkTestSupport.FIRST_NAME);
        // The code held before this start; the wait below needs lastCode to change from it,
        // meaning this start asked for a new activation code.
        String earlierCode = TvActivationHandler.lastCode();
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        // Waits both for the new code and for the activation-code screen to be started.
        assertTrue(Launcher.pumpUntil(() -> TvActivationHandler.lastCode() != earlierCode && Launcher.activityStarted(), STARTUP_MILLIS));
        assertEquals(ActivationCodeActivity.class, Launcher.followStartedActivities(shell).getClass());

        // the user signs the shown code in on a phone; the TV's next status call gets the tokens
        TvActivationHandler.approve(TvActivationHandler.lastCode(), AsdkTestSupport.USER);
        // asDevice is off in this test, so Launcher does not run due work; the status worker is
        // released by hand through WorkManager's test driver.
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(Launcher.application());
        // Marking constraints and initial delay met lets the activation-status work run now rather
        // than after its delay.
        driver.setAllConstraintsMet(ActivationStatusWorker.workRequest.getId());
        driver.setInitialDelayMet(ActivationStatusWorker.workRequest.getId());
        // the login controller gets the exchanged tokens and the TV shell opens home over itself
        assertTrue(Launcher.pumpUntil(() -> storedIdm() != null, STARTUP_MILLIS));
        // The exchanged tokens include a user id token.
        assertNotNull(storedIdm().getUserIdToken());
        // Started intents are drained until home is found, so screens started before it are
        // skipped.
        assertTrue("home was not opened", Launcher.pumpUntil(() -> {
            for (Intent next; (next = shadowOf(Launcher.application()).getNextStartedActivity()) != null; ) {
                if (HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        }, STARTUP_MILLIS));
        // Home opens over the TV shell, which stays.
        assertFalse(shell.isFinishing());
    }

    @Test
    @Config(qualifiers = "television")
    public void tvDeeplinkOpensWhatItsActionNamesAndAChannelOpensHome() throws Exception {
        storeSession();
        // A TV action deeplink on the launch intent names the screen to open.
        ActivityController<? extends Activity> shell = Launcher.controllerFor(Launcher.launchIntent().setData(Uri.parse("tvision://tv/action/profile")));
        shell.setup();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, STARTUP_MILLIS));
        // the TV shell hands the launching deeplink to the TV deeplink handler instead of opening home
        assertEquals(ProfileActivity.class, Launcher.followStartedActivities(shell.get()).getClass());
        // The TV shell stays under the opened screen.
        assertFalse(shell.get().isFinishing());

        // a TV provider content URI in a later intent opens home with it
        Uri channel = Uri.parse("content://android.media.tv/channel/5");
        // newIntent delivers the channel URI to the running shell.
        shell.newIntent(new Intent(Intent.ACTION_VIEW, channel));
        Intent next = shadowOf(Launcher.application()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Home gets the channel URI as its data.
        assertEquals(channel, next.getData());

        // while an alert is up, a deeplink is dropped with a toast
        AlertManager.getInstance().post(new FilterDialogCallbacks("Offline", "Try again later"));
        // Waits until the posted alert is showing before sending the deeplink.
        assertTrue(Launcher.pumpUntil(FilterDialogCallbacks::isAlertVisible, STARTUP_MILLIS));
        shell.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tvision://tv/action/profile")));
        // Checked without pumping: no screen was started for the dropped deeplink.
        assertFalse(Launcher.activityStarted());
        assertEquals("Alert dismissed", ShadowToast.getTextOfLatestToast());
        // The alert is dismissed so it is not left up.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    @Config(qualifiers = "television")
    public void tvVoiceSearchDeeplinkShowsTheSearchResultsAsCardsInTheShell() throws Exception {
        storeSession();
        // Guide content is static, so it is reset before and after the test.
        GuideHandler.reset();
        GuideHandler.CONTENT.add(Map.<String, Object>of("ref_id", "m1", "ref_type", "program", "title", "Heat"));
        GuideHandler.CONTENT.add(Map.<String, Object>of("ref_id", "m2", "ref_type", "program", "title", "Up"));
        ActivityController<? extends Activity> shell = Launcher.controllerFor(Launcher.launchIntent().setData(Uri.parse("tvision://tv/action/search?title=Heat")));
        shell.setup();
        LinearLayout[] rows = new LinearLayout[1];
        // The array holds the row container found inside the poll, for the assertions after it.
        assertTrue(Launcher.pumpUntil(() -> (rows[0] = shell.get().findViewById(R.id.content_items)) != null && rows[0].getChildCount() > 0, STARTUP_MILLIS));
        assertEquals("Heat", ((TextView) shell.get().findViewById(R.id.content_title)).getText().toString());
        // Only "Heat" matches the spoken title, so just one card is shown.
        assertEquals(1, rows[0].getChildCount());
        // each hit is a card of the TV card presenter (CardViewBuilder's)
        assertEquals("Heat", ((ImageCardView) rows[0].getChildAt(0)).getTitleText().toString());
        // Results stay in the shell; no activity is started.
        assertFalse(Launcher.activityStarted());

        // a search that finds nothing says so
        shell.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tvision://tv/action/search?title=Nothing")));
        // The empty-result message appears asynchronously, so its view and visibility are polled.
        assertTrue(Launcher.pumpUntil(() -> shell.get().findViewById(R.id.content_message) != null
                && shell.get().findViewById(R.id.content_message).getVisibility() == View.VISIBLE, STARTUP_MILLIS));
        assertEquals("No results. Try saying something else.", ((TextView) shell.get().findViewById(R.id.content_message)).getText().toString());
        // Reset so later tests don't see these programs.
        GuideHandler.reset();
    }

    @Test
    @Config(qualifiers = "television")
    public void tvAssistantServiceAnswersTheAssistantWithAnAllowedSignatureOnly() throws Exception {
        storeSession();
        // The start leaves a stored session and an active profile for the service to report.
        Launcher.controllerFor(Launcher.launchIntent()).setup();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, STARTUP_MILLIS));
        Application app = Launcher.application();
        // The service is built and bound directly, and calls go through the returned binder as the
        // caller's process would make them.
        IBinder assistant = Robolectric.buildService(MobiGoogleAssistantService.class).create().get().onBind(new Intent());

        // the Assistant's package, signed with a certificate that no setting allows yet, is refused
        Signature certificate = new Signature(new byte[] {1, 2, 3});
        // SigningInfo is created through Robolectric's shadow, and its signatures are set on that
        // shadow.
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(signing)).setSignatures(new Signature[] {certificate});
        PackageInfo caller = new PackageInfo();
        // The caller is installed under the assistant package name the service expects.
        caller.packageName = MobiGoogleAssistantService.KATNISS_PACKAGE_NAME;
        caller.signingInfo = signing;
        shadowOf(app.getPackageManager()).installPackage(caller);
        // Mapping the calling uid to that package makes the service see this call as coming from
        // it.
        shadowOf(app.getPackageManager()).setNameForUid(Binder.getCallingUid(), caller.packageName);
        // No setting allows this certificate yet, so the call is refused.
        assertThrows(RemoteException.class, () -> ask(assistant, OperatorAssistantInterface.Stub.TRANSACTION_getDeviceModelId));

        // The certificate is stored Base64-encoded with NO_WRAP, so the string holds no line
        // breaks; this key in the assistant_callers preferences allows it.
        app.getSharedPreferences("assistant_callers", 0).edit()
                .putString("katniss_debug_signature", Base64.encodeToString(certificate.toByteArray(), Base64.NO_WRAP)).commit();
        // The service answers with the access token of the stored session.
        assertEquals(new SharedPrefsAuthTokenStore(app).readAuthInfo().getAuthTokenResponse().getAccessToken(), ask(assistant, OperatorAssistantInterface.Stub.TRANSACTION_getAccessToken));
        String context = ask(assistant, OperatorAssistantInterface.Stub.TRANSACTION_getCustomContext);
        assertTrue(context.contains("\"appName\":\"TVision\""));
        // the account's profile that the start made active
        assertTrue(context, context.contains("\"profileId\":\"" + AsdkTestSupport.USER + "-admin\""));
        // The device model id is "mobi_", the build model, "_" and the build device.
        assertEquals("mobi_" + Build.MODEL + "_" + Build.DEVICE, ask(assistant, OperatorAssistantInterface.Stub.TRANSACTION_getDeviceModelId));

        // another package with that certificate is refused
        shadowOf(app.getPackageManager()).setNameForUid(Binder.getCallingUid(), "other.app");
        // The certificate alone is not enough: the same call from a different package name is
        // refused.
        assertThrows(RemoteException.class, () -> ask(assistant, OperatorAssistantInterface.Stub.TRANSACTION_getAccessToken));
    }

    /** One call as the Assistant's process makes it, through the binder. */
    private static String ask(IBinder binder, int transaction) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The interface token is written first, since the stub checks it against its descriptor
        // before handling the call.
        data.writeInterfaceToken(OperatorAssistantInterface.Stub.DESCRIPTOR);
        binder.transact(transaction, data, reply, 0);
        // readException raises any error the service wrote into the reply before the string is
        // read.
        reply.readException();
        return reply.readString();
    }

    @Test
    public void trimMemoryClearsTheImageCachesAtTheListedLevelsOnly() throws Exception {
        // The shell is used directly as the ComponentCallbacks2 that receives trim levels.
        ComponentCallbacks2 shell = (ComponentCallbacks2) Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        MemoryCache<CacheKey, CloseableImage> cache = Fresco.getImagePipeline().getBitmapMemoryCache();

        // One entry is cached, so a level that clears the caches shows as a count of zero.
        cacheOneImage(cache);
        shell.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        shell.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        // UI_HIDDEN and BACKGROUND leave the cached image in place.
        assertEquals(1, cache.getCount());

        int[] listed = {
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE, ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL, ComponentCallbacks2.TRIM_MEMORY_MODERATE,
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE};
        // The cache is refilled before each level, so every listed level is shown to clear it by
        // itself.
        for (int level : listed) {
            cacheOneImage(cache);
            shell.onTrimMemory(level);
            assertEquals("level " + level, 0, cache.getCount());
        }
    }

    /** A carrier sign-in stored by an earlier run (its IDM token from the identity stand-in), its id token expired, with the given refresh token. */
    private static void storeCarrierSession(String refreshToken) {
        // An access token "at", both times zero, the given refresh token, no extra values and a
        // null last argument.
        IdmCredentialInfo idm = new IdmCredentialInfo("at", 0, 0, refreshToken, Collections.emptyMap(), null);
        // The signed-in session's token response is combined with this carrier credential and
        // stored with the current time in seconds.
        new SharedPrefsAuthTokenStore(Launcher.application()).store(
                AuthenticationInfo.from(Launcher.signedInSession().getAuthTokenResponse(), idm), System.currentTimeMillis() / 1000);
    }

    private static IdmCredentialInfo storedIdm() {
        AuthenticationInfo stored = new SharedPrefsAuthTokenStore(Launcher.application()).readAuthInfo();
        // Null when nothing is stored, as after a sign-out.
        return stored == null ? null : stored.getIdmCredentialInfo();
    }

    private static void storeSession() {
        new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);
    }

    /** Starts the launcher activity, lets startup run and opens what it starts; gives back the screen in front. */
    private static Activity startAndFollow(Intent launch) throws Exception {
        Activity shell = Launcher.controllerFor(launch).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, STARTUP_MILLIS));
        Activity front = Launcher.followStartedActivities(shell);
        // On the phone, the shell finishes once it has routed.
        assertTrue(shell.isFinishing());
        return front;
    }

    /** Opens a link the way the system does: the manifest names the activity that takes it. */
    private static void openLink(Intent link) throws Exception {
        ResolveInfo info = Launcher.application().getPackageManager().resolveActivity(link, 0);
        // The resolved activity is set as the intent's component, since Launcher.controllerFor
        // builds the activity from it.
        link.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        // setup() runs onCreate, where the activity handles the link.
        Launcher.controllerFor(link).setup();
    }

    private static List<String> tilesShown(Activity home) throws InterruptedException {
        LinearLayout rows = home.findViewById(R.id.home_tiles);
        // The pump's result is ignored; if no rows appear in time the list comes back empty.
        Launcher.pumpUntil(() -> rows.getChildCount() > 0, STARTUP_MILLIS);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row is expected to be a TextView holding its module title.
            names.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static void cacheOneImage(MemoryCache<CacheKey, CloseableImage> cache) {
        // A 4x4 bitmap whose release callback does nothing, at full quality.
        CloseableImage image = new CloseableStaticBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                bitmap -> { }, ImmutableQualityInfo.FULL_QUALITY, 0);
        CloseableReference<CloseableImage> reference = CloseableReference.of(image);
        // The cache returns its own reference to the entry, which is closed at once; the entry
        // stays counted in the cache.
        CloseableReference.closeSafely(cache.cache(new SimpleCacheKey("tile"), reference));
        // Closing the test's own reference leaves the cache holding the image.
        reference.close();
    }

    private static String contentFragment(Activity activity) {
        // Fails with an exception if the activity has no fragment yet.
        return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName();
    }

    /** Where the startup sequence stands (AppManager.getAppLifecycle().getSequenceState()). */
    private static String sequenceState() {
        try {
            // AppManager is reached by name and its lifecycle's state is read reflectively.
            Object lifecycle = Class.forName("com.symerex.client.connect.core.AppManager").getMethod("getAppLifecycle").invoke(null);
            return String.valueOf(lifecycle.getClass().getMethod("getSequenceState").invoke(lifecycle));
        } catch (ReflectiveOperationException e) {
            // A reflective failure becomes a test failure rather than a null state.
            throw new AssertionError(e);
        }
    }
}
