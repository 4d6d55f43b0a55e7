/*
 * Follows requestAccessTokenWith2FA, for an agent that already has a session, through two activity
 * launches: first NALActivity, then the WebViewActivity it starts for the server's action. Each
 * started intent is taken from Robolectric and built by hand, because Robolectric does not launch
 * it. The pending value is read from the action's web_view_url and passed to
 * RasAccounts.secondFactorCode, so the right code can be submitted after a wrong one.
 */
package com.valsaro.asdk;

import static com.valsaro.asdk.AsdkTestSupport.app;
import static com.valsaro.asdk.AsdkTestSupport.await;
import static com.valsaro.asdk.AsdkTestSupport.idleUntil;
import static com.valsaro.asdk.AsdkTestSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.valsaro.TVision.R;
import com.valsaro.actions.webview.WebViewActivity;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.nalactivitysdk.NALActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import io.reactivex.observers.TestObserver;
import stubs.ras.RasAccounts;
import stubs.web.StubBrowser;

/**
 * requestAccessTokenWith2FA with a session: the server asks for a second factor, the SDK opens its
 * screen for that server action, which opens the action's page; the code entered there ends the call.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorTest {

    @Test
    public void aSecondFactorRunsThroughTheServerActionPage() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        // signIn gives the agent a session first, and the 2FA call is made on top of it.
        AsdkTestSupport.signIn(agent);

        TestObserver<AccessTokenResponse> result = agent.requestAccessTokenWith2FA(app(), params(), "2fa").test();
        Intent[] started = new Intent[1];
        // The looper is idled until the agent has started the screen; the one-element array
        // carries the intent out of the lambda.
        idleUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(NALActivity.class.getName(), started[0].getComponent().getClassName());
        NALActivity screen = Robolectric.buildActivity(NALActivity.class, started[0]).setup().get();
        Intent[] page = new Intent[1];
        idleUntil(() -> (page[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), page[0].getComponent().getClassName());
        // The actions extra is JSON, and its web_view_url has a pending query parameter, which is
        // used below to look up the code that was issued.
        String pending = Uri.parse(new JSONObject(page[0].getStringExtra("actions")).getString("web_view_url")).getQueryParameter("pending");

        WebViewActivity actionPage = Robolectric.buildActivity(WebViewActivity.class, page[0]).setup().get();
        StubBrowser browser = new StubBrowser((WebView) actionPage.findViewById(R.id.webView));
        assertTrue(browser.load().contains("Confirm it is you"));
        // a wrong code keeps the page open; the code sent to the phone ends it with the token
        assertTrue(browser.submit(Collections.singletonMap("otp", "000000")).contains("The code is incorrect."));
        assertFalse(actionPage.isFinishing());
        // A null page text after the right code means no further page was shown; the request then
        // emits the token and both activities finish.
        assertEquals(null, browser.submit(Collections.singletonMap("otp", RasAccounts.secondFactorCode(pending))));

        AccessTokenResponse token = await(result);
        assertNotNull(token.getAccessToken().getToken());
        assertEquals(token.getAccessToken().getToken(), agent.getCurrentAccessToken().getToken());
        assertTrue(actionPage.isFinishing());
        assertTrue(screen.isFinishing());
    }
}
