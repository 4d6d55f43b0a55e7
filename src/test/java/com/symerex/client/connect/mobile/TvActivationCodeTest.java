/*
 * Drives the app's television sign-in under Robolectric with the television qualifier, against the
 * stub activation service and WorkManager's test driver. Each test launches from the launcher with
 * Launcher.asDevice set, then waits in awaitNewCode until the code screen shows the code that
 * TvActivationHandler issued last. awaitNewCode pumps through Launcher.pumpUntil, follows any
 * activity the app started, and reads the code back from the screen's boxes through shownCode.
 * runNow and enqueued find the ENQUEUED work under a unique name and release it at once, so tests
 * that turn runsDueWork off decide for themselves when each worker runs.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;
import app.auth.store.SharedPrefsAuthTokenStore;
import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.auth.data.IdmCredentialInfo;
import com.symerex.platform.identity.dto.Token;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.TVision.R;
import com.valsaro.asdk.AsdkTestSupport;
import com.valsaro.asdk.NoExit;
import com.valsaro.tvisionsdk.activationcode.ActivationCodeWorker;
import com.valsaro.tvisionsdk.activationcode.view.ActivationCodeActivity;
import com.valsaro.tvisionsdk.activationstatus.ActivationStatusWorker;
import com.valsaro.tvisionsdk.utils.TVisionPrefs;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import stubs.dat.DatBackend;
import stubs.ras.RasAccounts;
import stubs.server.StubRequest;
import stubs.server.StubServer;
import stubs.server.handlers.CoreApiHandler;
import stubs.server.handlers.TvActivationHandler;
import stubs.tmo.TmoTokens;

/** The TV sign-in with an activation code, from a start on a television against the stub activation service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class TvActivationCodeTest {

    /**
     * Upper bound for every Launcher.pumpUntil wait in this class; a condition that is still false
     * after it fails the assertion around the wait.
     */
    private static final long WAIT_MILLIS = 60_000;

    @Before
    public void startAsATelevision() {
        NoExit.install();
        StubServer.start();
        CoreApiHandler.reset();
        RasAccounts.add(AsdkTestSupport.USER, AsdkTestSupport.PASSWORD, AsdkTestSupport.FIRST_NAME);
        // Must be set before any launch in a test so the start takes the device path;
        // backToTheTestHost clears it again.
        Launcher.asDevice = true;
    }

    @After
    public void backToTheTestHost() {
        // Both Launcher flags are static and some tests change runsDueWork, so they are put back
        // after every test whatever its outcome.
        Launcher.asDevice = false;
        Launcher.runsDueWork = true;
    }

    @Test
    public void codeScreenShowsTheCodeOneCharacterABoxWithTheServedTextsAndTheUrlInBold() throws Exception {
        String code = startAndAwaitCode();
        Activity screen = Launcher.front().get();
        LinearLayout boxes = screen.findViewById(R.id.layout_activation_code);
        // The screen uses one TextView box per code character, so a six-character code gives six
        // children.
        assertEquals(code.length(), boxes.getChildCount());
        assertEquals(String.valueOf(code.charAt(0)), ((TextView) boxes.getChildAt(0)).getText().toString());

        // textsOf walks the whole decor view, so the title may sit in any TextView on the screen.
        assertTrue(textsOf(screen.getWindow().getDecorView()).contains("Sign in to TVision"));
        // The URL comes from the stub server's base URL, so both footers must embed the served
        // address rather than a fixed one.
        String url = StubServer.baseUrl() + "/activate";
        assertUrlInBold(screen.findViewById(R.id.tv_step1_footer), "On your phone or computer, go to " + url, url);
        assertUrlInBold(screen.findViewById(R.id.tv_footer_text), "The code changes after a while. Help: " + url, url);
        // the progress bar stood while the code was asked for; the code took its place
        assertEquals(View.GONE, progressBar(screen).getVisibility());
    }

    @Test
    public void pendingCodeIsPolledAgainAndANewCodeIsShownAfterTheRefreshInterval() throws Exception {
        // runsDueWork is left on here, so each scheduled status call runs by itself;
        // statusCallsFor counts status POSTs whose body holds this code, and three of them show
        // the polling repeats rather than running once.
        String first = startAndAwaitCode();
        // each pending answer schedules the next status call, which runs once due
        assertTrue(Launcher.pumpUntil(() -> statusCallsFor(first) >= 3, WAIT_MILLIS));

        // Releases the code worker as if its refresh interval had passed, instead of waiting that
        // long.
        runNow(ActivationCodeWorker.ACTIVATION_CODE_WORKER_NAME);
        assertNotEquals(first, awaitNewCode(first));
    }

    @Test
    public void expiredAndUnknownCodesAreReplacedByANewCode() throws Exception {
        String first = startAndAwaitCode();
        // Neither case uses runNow: after the stub expires the first code and forgets the second,
        // a new code must still appear on screen.
        TvActivationHandler.expire(first);
        String second = awaitNewCode(first);

        TvActivationHandler.forget(second);
        String third = awaitNewCode(second);
        // The third code also differs from the first, so the stub did not hand the expired code
        // back out.
        assertNotEquals(first, third);
    }

    @Test
    public void refusedDeviceTokenIsRetriedOnceWithANewOneThenTheErrorReachesTheSignIn() throws Exception {
        // With due work no longer run by itself, the code worker runs only through runNow, which
        // keeps the count of code requests predictable.
        Launcher.runsDueWork = false;
        String first = startAndAwaitCode();

        // the DAT service no longer knows the TV's device token: the code request is refused once,
        // and asked again with a new token
        DatBackend.DAT_POP_KEYS.clear();
        runNow(ActivationCodeWorker.ACTIVATION_CODE_WORKER_NAME);
        String second = awaitNewCode(first);
        // Collects the authorization header of every code request; the last two differ, so the
        // retry after the refusal used a new token.
        List<String> tokens = codeRequests().stream().map(r -> r.header("authorization")).collect(Collectors.toList());
        assertNotEquals(tokens.get(tokens.size() - 2), tokens.get(tokens.size() - 1));

        // refused again: no second retry, the error reaches the sign-in, which closes the screen
        Activity screen = Launcher.front().get();
        DatBackend.DAT_POP_KEYS.clear();
        // Counts the requests made so far; the subList below starts at index asked - 1, the last
        // request before this refusal, so with asked = 4 it covers request 4 and every later one,
        // and one distinct header means no new token was made.
        int asked = codeRequests().size();
        runNow(ActivationCodeWorker.ACTIVATION_CODE_WORKER_NAME);
        // signInGot scans the log for the sign-in loop's line naming the exception type.
        assertTrue(Launcher.pumpUntil(() -> signInGot("TvisionSdkException"), WAIT_MILLIS));
        assertTrue(screen.isFinishing());
        // The stub still reports the second code as its latest, so no code was issued after the
        // failure.
        assertEquals(second, TvActivationHandler.lastCode());
        // the refused token was not replaced this time
        assertEquals(1, codeRequests().subList(asked - 1, codeRequests().size()).stream().map(r -> r.header("authorization")).distinct().count());
    }

    @Test
    public void stoppedScreenRetriesAtOnceAndDestroyCancelsItsWorkersBackShowsTheUserClosedError() throws Exception {
        // No work runs by itself here, so both workers stay ENQUEUED long enough for their ids to
        // be taken.
        Launcher.runsDueWork = false;
        String first = startAndAwaitCode();
        // The ids are taken before the stop; after cancellation enqueued would find no ENQUEUED
        // entry and throw.
        UUID codeWork = enqueued(ActivationCodeWorker.ACTIVATION_CODE_WORKER_NAME);
        UUID statusWork = enqueued(ActivationStatusWorker.ACTIVATION_STATUS_WORKER_NAME);

        // the screen is stopped (the system closed it) and then destroyed: both workers are cancelled,
        // the sign-in gets the system-closed error and asks for a new code at once
        Activity stopped = Launcher.front().get();
        // The test only pauses and stops; the screen reaching DESTROYED shows the app finishes it
        // by itself.
        Launcher.front().pause().stop();
        assertTrue(Launcher.pumpUntil(() -> ((LifecycleOwner) stopped).getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED, WAIT_MILLIS));
        WorkManager work = WorkManager.getInstance(Launcher.application());
        assertEquals(WorkInfo.State.CANCELLED, work.getWorkInfoById(codeWork).get().getState());
        assertEquals(WorkInfo.State.CANCELLED, work.getWorkInfoById(statusWork).get().getState());
        // The new code arrives without runNow, because the sign-in asks again at once after the
        // system-closed error.
        String second = awaitNewCode(first);
        assertTrue(signInGot("TMOIDErrorSystemClosedUI"));
        // The user-closed error must be absent here, so the later check can be put down only to
        // the back press.
        assertFalse(signInGot("TMOIDErrorUserClosedUI"));

        // the user leaves the screen with back: the sign-in gets the user-closed error
        ActivationCodeActivity screen = (ActivationCodeActivity) Launcher.front().get();
        screen.onBackPressed();
        assertTrue(Launcher.pumpUntil(() -> signInGot("TMOIDErrorUserClosedUI"), WAIT_MILLIS));
        assertTrue(screen.isFinishing());
        // No new code was requested after the user closed the screen.
        assertEquals(second, TvActivationHandler.lastCode());
    }

    @Test
    public void tvSignOutRemovesTheSdkTokenAndSendsTheReport() throws Exception {
        // an earlier run signed in with a code: the TV SDK kept its token, the app the carrier
        // session, which the carrier has ended since
        Launcher.launchIntent();
        // Sets the SDK's runtime environment from the app's TV non-prod config string before the
        // launch reads it.
        RunTimeVariables.getInstance().setEnvironment(Launcher.application().getString(R.string.tmoid_tv_non_prod_config_env));
        TVisionPrefs prefs = new TVisionPrefs(Launcher.application());
        // Plants the SDK token key whose emptying at the end shows the sign-out removed it.
        prefs.store("com.valsaro.tvisionsdk_token", "{\"status\":\"Success\"}");
        TmoTokens.reset();
        // Unlike TmoTestRig.signedIn, the refresh-token slot holds a plain string that TmoTokens
        // never opened, and the reset just before clears any it did.
        IdmCredentialInfo idm = new IdmCredentialInfo("at", 0, 0, "ended", Collections.emptyMap(), null);
        // The stored access token runs 3600 seconds from now (the clock is given in seconds), so
        // only the carrier session is at issue.
        new SharedPrefsAuthTokenStore(Launcher.application()).store(
                AuthenticationInfo.from(new Token().accessToken("stored").expiresIn(3600), idm), System.currentTimeMillis() / 1000);

        // the start's session check signs the user out once the alert is confirmed
        Launcher.controllerFor(Launcher.launchIntent()).setup();
        // Waits for the alert, then confirms it with its positive button.
        assertTrue(Launcher.pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, WAIT_MILLIS));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The report endpoint must receive a POST whose body mentions Logout.
        assertTrue(Launcher.pumpUntil(() -> StubServer.posted("/TV_REM_REPORT_API").stream()
                .anyMatch(r -> r.bodyString().contains("Logout")), WAIT_MILLIS));
        assertTrue(prefs.get("com.valsaro.tvisionsdk_token").isEmpty());
        // readAuthInfo returns null once the session store is cleared.
        assertNull(storedSession());
    }

    /** Starts from the launcher and waits until the code screen shows the code the service handed out. */
    private static String startAndAwaitCode() throws Exception {
        // Remembers the stub's latest code before launching, so a code left over from an earlier
        // test cannot satisfy the wait.
        String earlier = TvActivationHandler.lastCode();
        Launcher.controllerFor(Launcher.launchIntent()).setup();
        return awaitNewCode(earlier);
    }

    /**
     * The condition needs a shown code that differs from previous and equals the stub's latest, so
     * a screen still showing an older code never passes.
     */
    private static String awaitNewCode(String previous) throws Exception {
        assertTrue("no new code shown", Launcher.pumpUntil(() -> {
            // Builds any activity the app started on each round; the code screen only exists once
            // it has been followed from its intent.
            followScreens();
            String shown = shownCode();
            return shown != null && !shown.equals(previous) && shown.equals(TvActivationHandler.lastCode());
        }, WAIT_MILLIS));
        return shownCode();
    }

    private static void followScreens() {
        try {
            if (Launcher.activityStarted()) {
                Launcher.followStartedActivities(Launcher.front().get());
            }
        } catch (Exception e) {
            // Turns a failure while following screens into a test failure inside the pump
            // condition.
            throw new AssertionError(e);
        }
    }

    private static String shownCode() {
        Activity front = Launcher.front() == null ? null : Launcher.front().get();
        // Returns null while the front is not the code screen or it is finishing, so a closing
        // screen's code is never read.
        if (!(front instanceof ActivationCodeActivity) || front.isFinishing()) {
            return null;
        }
        LinearLayout boxes = front.findViewById(R.id.layout_activation_code);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            code.append(((TextView) boxes.getChildAt(i)).getText());
        }
        // Boxes that hold no text yet give null instead of an empty string.
        return code.length() == 0 ? null : code.toString();
    }

    /** Lets the app's enqueued work of that name run now, as once its time has come. */
    private static void runNow(String uniqueName) throws Exception {
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(Launcher.application());
        UUID id = enqueued(uniqueName);
        // Both conditions are marked met, so the work waits neither for constraints nor for its
        // initial delay.
        driver.setAllConstraintsMet(id);
        driver.setInitialDelayMet(id);
    }

    private static UUID enqueued(String uniqueName) throws Exception {
        // Takes the first ENQUEUED entry, skipping running, cancelled or finished ones; with none
        // it throws an AssertionError.
        for (WorkInfo info : WorkManager.getInstance(Launcher.application()).getWorkInfosForUniqueWork(uniqueName).get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                return info.getId();
            }
        }
        throw new AssertionError("no " + uniqueName + " enqueued");
    }

    /** Whether the TV sign-in loop logged that it got this error from the SDK. */
    private static boolean signInGot(String error) {
        // Both substrings must appear in the same log message.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("TMOLogin: got") && log.msg.contains(error));
    }

    private static long statusCallsFor(String code) {
        return StubServer.posted("/ACTIVATION_STATUS_API").stream().filter(r -> r.bodyString().contains(code)).count();
    }

    private static List<StubRequest> codeRequests() {
        return StubServer.posted("/ACTIVATION_CODE_API");
    }

    private static AuthenticationInfo storedSession() {
        return new SharedPrefsAuthTokenStore(Launcher.application()).readAuthInfo();
    }

    private static void assertUrlInBold(TextView view, String text, String url) {
        assertEquals(text, view.getText().toString());
        // Looks for spans over the URL's range within the text; the first must be bold and must
        // start exactly where the URL starts.
        StyleSpan[] spans = ((Spanned) view.getText()).getSpans(text.indexOf(url), text.indexOf(url) + url.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        assertEquals(text.indexOf(url), ((Spanned) view.getText()).getSpanStart(spans[0]));
    }

    private static ProgressBar progressBar(Activity screen) {
        // Takes the first ProgressBar in the walk's order; findFirst().get() throws if the screen
        // has none.
        return (ProgressBar) findAll(screen.getWindow().getDecorView()).stream().filter(v -> v instanceof ProgressBar).findFirst().get();
    }

    private static List<String> textsOf(View root) {
        return findAll(root).stream().filter(v -> v instanceof TextView).map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }

    /**
     * Collects the root and then each child's subtree in turn, depth first, so parents precede
     * their children.
     */
    private static List<View> findAll(View root) {
        List<View> views = new java.util.ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(findAll(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }
}
