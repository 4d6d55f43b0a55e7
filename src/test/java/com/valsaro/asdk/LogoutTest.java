package com.valsaro.asdk;

import static com.valsaro.asdk.AsdkTestSupport.app;
import static com.valsaro.asdk.AsdkTestSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.ras.model.LogoutResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.auth.storage.AuthPreferences;
import com.valsaro.datsdk.utils.DatUtils;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import stubs.server.StubServer;

/** logout: the session ends at the server, the stored tokens are gone, the next sign-in opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutEndsTheSessionAndTheScreenComesBack() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        AccessTokenResponse signedIn = AsdkTestSupport.signIn(agent);

        TestObserver<LogoutResponse> logout = agent.logout(params()).test();
        // the first value is the local one the app takes; the second is the server's answer
        AsdkTestSupport.idleUntil(() -> logout.valueCount() == 2);
        LogoutResponse response = logout.assertNoErrors().values().get(1);

        assertTrue(response.isSignedOut());
        // the session of this sign-in was sent (a sign-in left waiting by an earlier test may log out too)
        String session = signedIn.getAccessToken().getSsoSessionId();
        assertTrue(StubServer.posted("/API_LOGOUT").stream().anyMatch(r -> session.equals(sessionOf(r.bodyString()))));
        AuthPreferences preferences = new AuthPreferences(app());
        assertEquals("", preferences.get(AuthPreferences.ACCESS_TOKEN));
        assertEquals("", preferences.get(AuthPreferences.SESSION_ID));
        agent.requestAccessToken(app(), params()).test();
        AsdkTestSupport.openedScreen();
    }

    @Test
    public void aDeviceTokenFailureAtLogoutReachesTheCallerOnlyOnce() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        AsdkTestSupport.signIn(agent);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            // no stored device token and no network: the token the logout asks for fails
            DatUtils.clearAllDats(app());
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
            TestObserver<LogoutResponse> logout = agent.logout(params()).test();
            AsdkTestSupport.idleUntil(() -> logout.errorCount() == 1);
            logout.assertError(Throwable.class);
            // a second one fails too, after the first failure was handed out in full
            TestObserver<LogoutResponse> again = agent.logout(params()).test();
            AsdkTestSupport.idleUntil(() -> again.errorCount() == 1);
            again.assertError(Throwable.class);
            assertEquals("errors with no one to take them (a crash on a device)", 0, undelivered.size());
        } finally {
            RxJavaPlugins.reset();
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        }
    }

    private static String sessionOf(String body) {
        try {
            return new JSONObject(body).optString("sso_session_id");
        } catch (JSONException e) {
            return "";
        }
    }
}
