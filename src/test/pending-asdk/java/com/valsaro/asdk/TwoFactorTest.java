package com.valsaro.asdk;

import static com.valsaro.asdk.AsdkTestSupport.app;
import static com.valsaro.asdk.AsdkTestSupport.await;
import static com.valsaro.asdk.AsdkTestSupport.idleUntil;
import static com.valsaro.asdk.AsdkTestSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.nalactivitysdk.NALActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import actions.ActionsAgent;
import app.auth.sdk.AuthManager;
import io.reactivex.observers.TestObserver;
import stubs.ras.RasAccounts;

/**
 * requestAccessTokenWith2FA with a session: the server asks for a second factor, the SDK opens its
 * screen for that server action, which opens the action's page; the page's token ends the call.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorTest {

    @Test
    public void aSecondFactorRunsThroughTheServerActionPage() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        AsdkTestSupport.signIn(agent);

        TestObserver<AccessTokenResponse> result = agent.requestAccessTokenWith2FA(app(), params(), "2fa").test();
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(NALActivity.class.getName(), started[0].getComponent().getClassName());
        NALActivity screen = Robolectric.buildActivity(NALActivity.class, started[0]).setup().get();
        Intent[] page = new Intent[1];
        idleUntil(() -> (page[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertNotNull(page[0]);
        String webViewUrl = new JSONObject(page[0].getStringExtra("actions")).getString("web_view_url");
        String pending = Uri.parse(webViewUrl).getQueryParameter("pending");

        // What the page does: the user enters the code sent to the phone and the page gets the token.
        Map<String, String> pageParams = params();
        pageParams.put("pending", pending);
        pageParams.put("otp", RasAccounts.secondFactorCode(pending));
        AccessTokenResponse token = AuthManager.getInstance()
                .getAccessToken(app(), pageParams, null, null, agent.getCurrentDat()).blockingFirst();
        ((ActionsAgent) ActionsAgent.getInstance()).onSuccess(new Response<>(token));

        assertEquals(token.getAccessToken().getToken(), await(result).getAccessToken().getToken());
        assertTrue(screen.isFinishing());
    }
}
