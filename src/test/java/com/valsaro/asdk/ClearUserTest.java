package com.valsaro.asdk;

import static com.valsaro.asdk.AsdkTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.auth.storage.AuthPreferences;

/** clearUserInfo wipes the stored user and session; clearAppStorage empties the cache. */
@RunWith(RobolectricTestRunner.class)
public class ClearUserTest {

    @Test
    public void clearUserInfoAndAppStorage() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        AsdkTestSupport.signIn(agent);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] cleared = new boolean[1];

        agent.clearUserInfo(activity, () -> cleared[0] = true, e -> { throw new AssertionError(e); });

        assertTrue(cleared[0]);
        AuthPreferences preferences = new AuthPreferences(app());
        assertEquals("", preferences.get(AuthPreferences.ACCESS_TOKEN));
        assertEquals("", preferences.get(AuthPreferences.USER_ID));
        assertTrue(agent.isAccessTokenExpired());

        File cached = new File(app().getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());
        agent.clearAppStorage();
        assertFalse(cached.exists());
    }
}
