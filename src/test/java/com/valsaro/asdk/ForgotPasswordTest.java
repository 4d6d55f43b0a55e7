/*
 * Covers the forgot-password web page reached from the native sign-in screen. openThePage fills
 * the phone field, clicks the link, polls for the started WebViewActivity intent and builds that
 * activity, returning its controller. One test submits a new password and then the reset code held
 * by the stub account server, and expects the pending token request to complete and the stored
 * password to change. The other moves one page forward inside the web view, presses back, and
 * checks the activity survives a pause and resume.
 */
package com.valsaro.asdk;

import static com.valsaro.asdk.AsdkTestSupport.USER;
import static com.valsaro.asdk.AsdkTestSupport.app;
import static com.valsaro.asdk.AsdkTestSupport.await;
import static com.valsaro.asdk.AsdkTestSupport.idleUntil;
import static com.valsaro.asdk.AsdkTestSupport.openedScreen;
import static com.valsaro.asdk.AsdkTestSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.valsaro.TVision.R;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.forgotpassword.webview.WebViewActivity;
import com.valsaro.nalactivitysdk.NALActivity;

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

/** "Forgot password" on the sign-in screen: the forgot-password page sets a new password and signs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /** Opens the forgot-password page from the screen's link, as the user does. */
    private static ActivityController<WebViewActivity> openThePage(NALActivity screen) throws Exception {
        ((EditText) screen.findViewById(R.id.textInputPhone)).setText(USER);
        screen.findViewById(R.id.textViewForgotPassword).performClick();
        Intent[] page = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the array keeps the one found
        // for use after the poll ends.
        idleUntil(() -> (page[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), page[0].getComponent().getClassName());
        // The controller is returned rather than the activity so a caller can drive later
        // lifecycle steps, as the back-key test does with pause and resume.
        return Robolectric.buildActivity(WebViewActivity.class, page[0]).setup();
    }

    @Test
    public void aNewPasswordOnTheForgotPasswordPageSignsIn() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        TestObserver<AccessTokenResponse> result = agent.requestAccessToken(app(), params()).test();
        NALActivity screen = openedScreen();
        WebViewActivity forgot = openThePage(screen).get();
        StubBrowser browser = new StubBrowser((WebView) forgot.findViewById(R.id.webView));
        assertTrue(browser.load().contains("Reset your password"));
        Map<String, String> form = new HashMap<>();
        form.put("user_id", USER);
        form.put("password", "a new secret");
        // The first submit must answer with the code page rather than sign in; the code is then
        // read from the stub server's record for this user and added to the same form, so the
        // second submit completes the reset.
        assertTrue(browser.submit(form).contains("Enter the code sent to your phone."));
        form.put("code", RasAccounts.resetCode(USER));
        browser.submit(form);

        AccessTokenResponse response = await(result);
        assertEquals(response.getAccessToken().getToken(), agent.getCurrentAccessToken().getToken());
        // Checking the stub account's stored password shows the reset reached the server side, not
        // only the screen.
        assertEquals("a new secret", RasAccounts.find(USER).password);
        assertTrue(forgot.isFinishing());
        assertTrue(screen.isFinishing());
    }

    /** Back on the code page goes back inside the page: locking the screen then keeps the page open. */
    @Test
    public void backInsideThePageDoesNotCloseItAtTheNextPause() throws Exception {
        // The token request is subscribed only so that the sign-in screen opens; its outcome is
        // not checked here.
        AsdkTestSupport.start().requestAccessToken(app(), params()).test();
        ActivityController<WebViewActivity> controller = openThePage(openedScreen());
        WebView view = controller.get().findViewById(R.id.webView);
        StubBrowser browser = new StubBrowser(view);
        browser.load();
        Map<String, String> form = new HashMap<>();
        form.put("user_id", USER);
        form.put("password", "a new secret");
        browser.submit(form);
        // The web view must hold an earlier page, otherwise the back key below would have nothing
        // to go back to inside the page.
        assertTrue(view.canGoBack());

        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Pause and resume run on the same activity instance, so isFinishing read afterwards
        // reflects whether the back key or either lifecycle step asked it to close.
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
    }
}
