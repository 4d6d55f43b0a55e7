/*
 * Follows the sign-up link on the SDK's sign-in screen into SignUpWebViewActivity, whose page is
 * driven through StubBrowser. The two helpers are layered: openThePage types the user id, clicks
 * the link and builds the activity that was started, and signUpOnThePage also loads the page and
 * submits the form. The first two cases check that a pending access-token or auth-code request
 * ends with the new account and that both activities finish. The third checks that a back key
 * inside the page's history keeps the activity open across a pause and resume.
 */
package com.valsaro.asdk;

import static com.valsaro.asdk.AsdkTestSupport.app;
import static com.valsaro.asdk.AsdkTestSupport.await;
import static com.valsaro.asdk.AsdkTestSupport.idleUntil;
import static com.valsaro.asdk.AsdkTestSupport.openedScreen;
import static com.valsaro.asdk.AsdkTestSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.valsaro.TVision.R;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.nalactivitysdk.NALActivity;
import com.valsaro.signupsdk.view.SignUpWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.observers.TestObserver;
import stubs.ras.RasAccounts;
import stubs.web.StubBrowser;

/** "Sign up" on the sign-in screen: the sign-up page creates the account and signs it in (with a token or a code). */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /** Opens the sign-up page from the screen's "Sign up" link. */
    private static ActivityController<SignUpWebViewActivity> openThePage(NALActivity screen, String userId) throws Exception {
        ((EditText) screen.findViewById(R.id.textInputPhone)).setText(userId);
        // The id is typed into the phone field before the click, as a user would enter it.
        screen.findViewById(R.id.textViewSignUp).performClick();
        Intent[] page = new Intent[1];
        // The click starts the activity asynchronously, so the main looper is idled until
        // Robolectric records a started intent. The one-element array lets the lambda hand that
        // intent out.
        idleUntil(() -> (page[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(SignUpWebViewActivity.class.getName(), page[0].getComponent().getClassName());
        // Robolectric does not launch started intents by itself, so the page is built from that
        // same intent and taken through setup.
        return Robolectric.buildActivity(SignUpWebViewActivity.class, page[0]).setup();
    }

    /** Opens the sign-up page and signs the user id up there. */
    private static SignUpWebViewActivity signUpOnThePage(NALActivity screen, String userId) throws Exception {
        SignUpWebViewActivity signUp = openThePage(screen, userId).get();
        StubBrowser browser = new StubBrowser((WebView) signUp.findViewById(R.id.webview));
        // load returns the page text, which must be the account form before anything is submitted.
        assertTrue(browser.load().contains("Create your account"));
        Map<String, String> form = new HashMap<>();
        form.put("user_id", userId);
        // The password is derived from the user id, so each id used here gets its own password.
        form.put("password", userId + "'s secret");
        form.put("first_name", "Grace");
        // Submitting the form creates the account and signs in; each caller then waits on its own
        // request.
        browser.submit(form);
        return signUp;
    }

    @Test
    public void theSignUpPageCreatesTheAccountAndSignsIn() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        TestObserver<AccessTokenResponse> result = agent.requestAccessToken(app(), params()).test();
        NALActivity screen = openedScreen();
        SignUpWebViewActivity signUp = signUpOnThePage(screen, "2065550199");

        AccessTokenResponse response = await(result);
        assertEquals(response.getAccessToken().getToken(), agent.getCurrentAccessToken().getToken());
        assertNotNull(RasAccounts.find("2065550199"));
        assertTrue(signUp.isFinishing());
        assertTrue(screen.isFinishing());
    }

    /** An auth-code request's sign-in screen: the sign-up page's code ends the request. */
    @Test
    public void theSignUpPageOfAnAuthCodeRequestGivesTheCode() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        // requestAuthCode opens the same sign-in screen, so the same helper works. The result is a
        // code instead of a token, and that code must not be empty.
        TestObserver<AuthCodeResponse> result = agent.requestAuthCode(app(), params()).test();
        NALActivity screen = openedScreen();
        SignUpWebViewActivity signUp = signUpOnThePage(screen, "2065550198");

        AuthCodeResponse response = await(result);
        assertFalse(response.getauthCode().getCode().isEmpty());
        assertNotNull(RasAccounts.find("2065550198"));
        assertTrue(signUp.isFinishing());
        assertTrue(screen.isFinishing());
    }

    /** Back on the page's error goes back inside the page: leaving the app then keeps the page open. */
    @Test
    public void backInsideThePageDoesNotCloseItAtTheNextPause() throws Exception {
        // The request is subscribed only to open the screen; its result is not checked here.
        AsdkTestSupport.start().requestAccessToken(app(), params()).test();
        ActivityController<SignUpWebViewActivity> controller = openThePage(openedScreen(), "2065550197");
        WebView view = controller.get().findViewById(R.id.webview);
        StubBrowser browser = new StubBrowser(view);
        browser.load();
        // Only user_id is sent, with no password, so the page answers with its error. That answer
        // is a second entry in the WebView history, which is why canGoBack holds.
        Map<String, String> form = new HashMap<>();
        form.put("user_id", "2065550197");
        assertTrue(browser.submit(form).contains("Choose another user id and a password."));
        assertTrue(view.canGoBack());

        // Back is sent to the activity while the WebView has history. Pausing and resuming
        // afterwards must not finish the activity.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
    }
}
