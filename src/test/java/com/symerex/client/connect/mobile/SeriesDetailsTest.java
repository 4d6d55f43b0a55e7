/*
 * Starts signed in on a device with the home modules served, one movies tile "Night Shift"
 * pointing at a series. The test taps that tile and follows the started activity to the series
 * details. One test gives the series an episode and waits for the episode and series titles on the
 * details screen. The other makes the content call fail and checks that the error dialog's message
 * ends with the diagnostic code.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import app.auth.store.SharedPrefsAuthTokenStore;
import com.symerex.client.connect.mobile.details.seriesepisode.SeriesEpisodeDetailsActivity;
import com.valsaro.TVision.R;
import com.valsaro.asdk.NoExit;
import java.util.Arrays;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.server.StubServer;
import stubs.server.handlers.AggregatorHandler;
import stubs.server.handlers.ContentHandler;
import stubs.server.handlers.CoreApiHandler;

/** A series tile on home opens the series' details; when they fail to load, the error dialog shows the call's code. */
@RunWith(RobolectricTestRunner.class)
public class SeriesDetailsTest {

    @Before
    public void startStubServer() {
        NoExit.install();
        StubServer.start();
        CoreApiHandler.reset();
        AggregatorHandler.SCREENS.clear();
        AggregatorHandler.ATTRIBUTES.clear();
        ContentHandler.CONTENT.clear();
        ContentHandler.RELATED.clear();
        ContentHandler.UNAVAILABLE.clear();
        // asDevice is static, so back() resets it after each test to keep it from reaching other
        // tests.
        Launcher.asDevice = true;
        HomeModulesTest.serveModules();
        AggregatorHandler.SCREENS.put("movies", Arrays.asList("Night Shift"));
        // A ref_type of series with ref_id s1 makes the tile open details for s1, which the
        // content stub titles "Night Shift".
        AggregatorHandler.ATTRIBUTES.put("Night Shift", Map.of("ref_type", "series", "ref_id", "s1"));
        ContentHandler.CONTENT.put("s1", "Night Shift");
    }

    @After
    public void back() {
        Launcher.asDevice = false;
    }

    private Activity openTheSeriesTile() throws Exception {
        new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        Activity home = Launcher.followStartedActivities(shell);
        ViewGroup modules = home.findViewById(R.id.home_tiles);
        // Waits until home shows six modules; the sixth module's thumbnail is the one clicked, and
        // the assertion below shows that it opens the series details.
        assertTrue(Launcher.pumpUntil(() -> modules.getChildCount() == 6, 30_000));
        modules.getChildAt(5).findViewById(R.id.cell_thumb).performClick();
        Activity details = Launcher.followStartedActivities(home);
        assertEquals(SeriesEpisodeDetailsActivity.class, details.getClass());
        return details;
    }

    @Test
    public void aSeriesTileOpensItsDetailsWithItsEpisodes() throws Exception {
        // RELATED lists the titles related to s1, here one episode, "Pilot", which maps to program
        // e1.
        ContentHandler.RELATED.put("s1", Arrays.asList("Pilot"));
        AggregatorHandler.ATTRIBUTES.put("Pilot", Map.of("ref_type", "program", "ref_id", "e1"));
        Activity details = openTheSeriesTile();
        // waitForText returns non-null only once the text appears on the screen.
        assertNotNull(HomeModulesTest.waitForText(details, "Pilot"));
        assertNotNull(HomeModulesTest.waitForText(details, "Night Shift"));
    }

    @Test
    public void detailsThatFailToLoadShowTheErrorDialogWithItsDiagnosticCode() throws Exception {
        // an id of its own: an earlier answer for s1 may be kept by the app's HTTP cache
        AggregatorHandler.ATTRIBUTES.put("Night Shift", Map.of("ref_type", "series", "ref_id", "s9"));
        ContentHandler.CONTENT.put("s9", "Night Shift");
        // Listed as unavailable, s9 makes the content stub fail its request, so the details cannot
        // load.
        ContentHandler.UNAVAILABLE.add("s9");
        openTheSeriesTile();
        // The dialog appears only after the failed call returns, so the looper is pumped for up to
        // 30 seconds until one exists.
        assertTrue(Launcher.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30_000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String message = shadowOf(dialog).getMessage().toString();
        // The whole message is passed as the failure text, so a mismatch shows what the dialog
        // said.
        assertTrue(message, message.endsWith("NET-12-503"));
    }
}
