/*
 * Drives a sign-in that the stub account server refuses natively. The account is flagged web-only
 * before the token request, and the user types credentials on the native screen. The test then
 * waits for the app to start the fallback web activity, builds that activity by hand from the
 * captured intent and drives its web view through StubBrowser. The pending access-token observer
 * must complete with the token the agent now holds, and both screens must be finishing.
 */
package com.valsaro.asdk;

import static com.valsaro.asdk.AsdkTestSupport.PASSWORD;
import static com.valsaro.asdk.AsdkTestSupport.USER;
import static com.valsaro.asdk.AsdkTestSupport.app;
import static com.valsaro.asdk.AsdkTestSupport.await;
import static com.valsaro.asdk.AsdkTestSupport.idleUntil;
import static com.valsaro.asdk.AsdkTestSupport.openedScreen;
import static com.valsaro.asdk.AsdkTestSupport.params;
import static com.valsaro.asdk.AsdkTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.valsaro.TVision.R;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.fallbackloginsdk.view.TorvoZaWebViewActivity;
import com.valsaro.nalactivitysdk.NALActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import io.reactivex.observers.TestObserver;
import stubs.ras.RasAccounts;
import stubs.web.StubBrowser;

/**
 * An account the service signs in on its web page only: the native sign-in is answered 401, the
 * screen opens the fallback (web) sign-in page, and the page's sign-in ends the call.
 */
@RunWith(RobolectricTestRunner.class)
public class FallbackSignInTest {

    @Test
    public void theFallbackPageSignsInWhenTheServiceAsksForIt() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        // The flag goes on the stub account after start and before the request, so it is this
        // sign-in's native attempt that is answered with the fallback.
        RasAccounts.find(USER).webSignInOnly = true;
        TestObserver<AccessTokenResponse> result = agent.requestAccessToken(app(), params()).test();
        NALActivity screen = openedScreen();
        type(screen, USER, PASSWORD);
        // A one-element array lets the polling lambda hand out the intent, since a lambda can only
        // capture effectively final locals; getNextStartedActivity removes each intent it returns,
        // so the found one must be kept here.
        Intent[] page = new Intent[1];
        idleUntil(() -> (page[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(TorvoZaWebViewActivity.class.getName(), page[0].getComponent().getClassName());

        // Robolectric records a started activity but does not create it, so the fallback page is
        // built and run through its lifecycle from the captured intent.
        TorvoZaWebViewActivity fallback = Robolectric.buildActivity(TorvoZaWebViewActivity.class, page[0]).setup().get();
        StubBrowser browser = new StubBrowser((WebView) fallback.findViewById(R.id.webView));
        assertTrue(browser.load().contains("Sign in"));
        // the page takes the user id from the app's TorvoZaAgent bridge
        browser.submit(Collections.singletonMap("password", PASSWORD));

        AccessTokenResponse response = await(result);
        assertEquals(response.getAccessToken().getToken(), agent.getCurrentAccessToken().getToken());
        assertTrue(fallback.isFinishing());
        assertTrue(screen.isFinishing());
    }
}
