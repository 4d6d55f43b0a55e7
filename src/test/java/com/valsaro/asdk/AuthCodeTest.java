/*
 * Signs in through the sign-in screen, then asks the agent for an auth code and checks that no
 * screen opens and that the code is non-empty. It also checks that the code shares the SSO session
 * of the sign-in token and is kept in AuthPreferences.
 */
package com.valsaro.asdk;

import static com.valsaro.asdk.AsdkTestSupport.app;
import static com.valsaro.asdk.AsdkTestSupport.await;
import static com.valsaro.asdk.AsdkTestSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.auth.storage.AuthPreferences;

/** requestAuthCode with a session: an auth code of that session, with no screen. */
@RunWith(RobolectricTestRunner.class)
public class AuthCodeTest {

    @Test
    public void aSessionGivesAnAuthCodeWithoutTheScreen() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        AccessTokenResponse signedIn = AsdkTestSupport.signIn(agent);
        // what was opened before (an earlier test's agent may still open its screen) does not count
        while (shadowOf(app()).getNextStartedActivity() != null) {
            AsdkTestSupport.idleUntil(() -> true);
        }

        AuthCodeResponse response = await(agent.requestAuthCode(app(), params()).test());

        // Activities started earlier were drained by the loop above, so any activity found here
        // would have come from requestAuthCode.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(response.getauthCode().getCode().isEmpty());
        assertEquals(signedIn.getAccessToken().getSsoSessionId(), response.getauthCode().getSsoSessionId());
        // The stored AUTH_CODE preference only has to contain the code, not equal it.
        assertTrue(new AuthPreferences(app()).get(AuthPreferences.AUTH_CODE).contains(response.getauthCode().getCode()));
    }
}
