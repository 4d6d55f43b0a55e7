/*
 * Checks that a signed-in start whose launch intent carries the legal deeplink routes to the
 * settings screen's legal menu. With the mobile config flag on, the do-not-sell row shows while
 * the privacy-center separator stays hidden. Tapping the row opens a web view that loads the link
 * served in the dictionary for the device's language. asDevice is never set here, so activities
 * are opened only by followStartedActivities.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import androidx.fragment.app.FragmentActivity;
import app.auth.store.SharedPrefsAuthTokenStore;
import com.google.gson.JsonObject;
import com.symerex.client.connect.mobile.settings.SettingsActivity;
import com.valsaro.TVision.R;
import com.valsaro.asdk.NoExit;
import java.util.Collections;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.handlers.AggregatorHandler;
import stubs.server.handlers.CoreApiHandler;

/** The settings' legal menu, reached by its deeplink, and the do-not-sell page it opens. */
@RunWith(RobolectricTestRunner.class)
public class LegalOptionsTest {

    @Before
    public void startStubServer() {
        NoExit.install();
        StubServer.start();
        CoreApiHandler.reset();
        // Screens are cleared so featured lists from other tests don't shape this start.
        AggregatorHandler.SCREENS.clear();
    }

    @Test
    public void legalMenuShowsTheConfiguredRowsAndDoNotSellOpensTheDictionarysPage() throws Exception {
        JsonObject config = new JsonObject();
        // This config flag, served under "mobile", is what makes the do-not-sell row visible.
        config.addProperty("enable_do_not_sell_personal_information", true);
        CoreApiHandler.CONFIG.put("mobile", config);
        // The dictionary is keyed by the JVM's default language, so the lookup matches whatever
        // locale the tests run in.
        CoreApiHandler.DICTIONARY.put(Locale.getDefault().getLanguage(),
                Collections.singletonMap("dns_learn_more_link", "http://127.0.0.1:18080/dns/served"));
        new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);

        // The deeplink rides on the launcher intent's data, as an external link would start the
        // app.
        Activity shell = Launcher.controllerFor(Launcher.launchIntent().setData(Uri.parse("tvision://legal"))).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        Activity legal = Launcher.followStartedActivities(shell);
        assertEquals(SettingsActivity.class, legal.getClass());
        View dns = legal.findViewById(R.id.mobile_legal_menu_option_dns);
        assertEquals(View.VISIBLE, dns.getVisibility());
        assertEquals(View.GONE, legal.findViewById(R.id.mobile_legal_menu_option_privacy_center_separator).getVisibility());

        dns.performClick();
        // The page is expected to put its web view in the fragment at android.R.id.content;
        // Robolectric's WebView shadow records the last URL loaded.
        FragmentActivity page = (FragmentActivity) Launcher.followStartedActivities(legal);
        WebView web = (WebView) page.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        assertEquals("http://127.0.0.1:18080/dns/served", shadowOf(web).getLastLoadedUrl());
    }
}
