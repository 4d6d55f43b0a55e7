package com.symerex.client.connect.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.test.core.app.ApplicationProvider;
import app.auth.store.SharedPrefsAuthTokenStore;
import app.home.HomeActivity;
import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.connect.core.deeplink.DeeplinkRouter;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginControllerKt;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.vending.VendingManager;
import h.i.a.c.a.device.DeviceModel;
import app.auth.refresh.IdmPlugin;
import app.auth.refresh.RefreshResult;
import app.core.config.dictionary.ClientDictionary;
import okhttp3.OkHttpClient;
import com.symerex.client.connect.mobile.profile.ProfileActivity;
import com.symerex.platform.identity.dto.Token;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-in state and deeplink routing of a start. */
@RunWith(RobolectricTestRunner.class)
public class LoginRoutingTest {

    @Test
    public void storedSessionCountsAsLoggedIn() {
        Context context = ApplicationProvider.getApplicationContext();
        new SharedPrefsAuthTokenStore(context).store(
                new AuthenticationInfo(new Token().accessToken("stored").expiresIn(3600), null),
                System.currentTimeMillis() / 1000);
        // A controller made after the session was stored, as at a cold start.
        IdmPlugin noRefresh = new IdmPlugin() {
            @Override
            public RefreshResult fetchAuthInfo(OkHttpClient client, AuthenticationInfo old) {
                return RefreshResult.noToken();
            }

            @Override
            public AuthenticationInfo login(OkHttpClient client, String user, String password) {
                return null;
            }

            @Override
            public void logout(OkHttpClient client, AuthenticationInfo info) {
            }
        };
        ProfileManager profiles = new ProfileManager(context);
        LoginController controller = LoginControllerKt.createLoginController(
                LoginControllerKt.createAuthController(context, profiles, noRefresh), profiles,
                VendingManager.getInstance(), DeviceModel.INSTANCE, new ClientDictionary(context), () -> null);
        assertEquals(LoginStatus.LoggedIn, controller.getLoginStatus());
    }

    @Test
    public void deeplinkRoutesToItsPageAndOtherwiseHome() {
        Activity shell = Robolectric.buildActivity(Activity.class).setup().get();
        DeeplinkRouter router = new DeeplinkRouter();
        assertFalse(router.containsDeeplink(shell, new Intent()));

        router.dispatchDeeplinkForMobile(shell, new Intent(Intent.ACTION_VIEW, Uri.parse("tvision://profile")));
        assertEquals(ProfileActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());

        router.dispatchDeeplinkForMobile(shell, new Intent(Intent.ACTION_VIEW, Uri.parse("tvision://home/featured")));
        assertEquals(HomeActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
    }
}
