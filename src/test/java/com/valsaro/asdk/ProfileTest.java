/*
 * Signs in through the test support, takes the id_token entry from the sign-in's id tokens, and
 * asks the agent for profile details with it and the current DAT, blocking for the first value.
 */
package com.valsaro.asdk;

import static com.valsaro.asdk.AsdkTestSupport.app;
import static org.junit.Assert.assertEquals;

import com.valsaro.commonssdk.models.AccessTokenResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** getProfileDetails (profile V1) with the id token of the sign-in; V3 runs within the sign-in (SignInTest). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void profileDetailsOfTheSignedInUser() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        AccessTokenResponse signedIn = AsdkTestSupport.signIn(agent);
        String idToken = signedIn.getAccessToken().getIdTokens().get("id_token");

        String profile = agent.getProfileDetails(app(), idToken, agent.getCurrentDat()).blockingFirst();

        // The profile arrives as a JSON string; the expected first name and user id are the values
        // the test support registered for the stub account.
        assertEquals(AsdkTestSupport.FIRST_NAME, new JSONObject(profile).getString("firstName"));
        assertEquals(AsdkTestSupport.USER, new JSONObject(profile).getString("msisdn"));
    }
}
