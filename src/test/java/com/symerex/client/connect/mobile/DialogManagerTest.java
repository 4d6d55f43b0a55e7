/*
 * Starts the app signed in as a device against the stub server and opens a movie's details from
 * the sixth home tile. The handlers tie the movie to three assets through the shared id sh1. In
 * the Watch dialog, the asset carrying an offer id shows disabled with "Subscription required".
 * Record replaces the playback dialog with one listing only the program assets, and clicking the
 * first row makes the recordings handler store a series for sh1 under the test user. The @Before
 * and @After methods reset static handler state and the asDevice flag around the test.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;
import app.auth.store.SharedPrefsAuthTokenStore;
import app.dialog.PlaybackOptionsDialog;
import com.valsaro.TVision.R;
import com.valsaro.asdk.AsdkTestSupport;
import com.valsaro.asdk.NoExit;
import java.util.Arrays;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;
import stubs.server.handlers.AggregatorHandler;
import stubs.server.handlers.ContentHandler;
import stubs.server.handlers.CoreApiHandler;
import stubs.server.handlers.RecordingsHandler;

/**
 * A movie's details: Watch shows the playback options of its assets (those its offer leaves
 * unbought marked), Record replaces them with the record options, and a tap on one schedules the
 * recording at the stub recording API.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @Before
    public void startStubServer() {
        NoExit.install();
        StubServer.start();
        // Every handler map is static and shared across tests, so each is emptied before this test
        // serves its own data.
        CoreApiHandler.reset();
        AggregatorHandler.SCREENS.clear();
        AggregatorHandler.ATTRIBUTES.clear();
        ContentHandler.CONTENT.clear();
        ContentHandler.ASSETS.clear();
        RecordingsHandler.SERIES.clear();
        Launcher.asDevice = true;
    }

    @After
    public void back() {
        // Restores asDevice so later tests launch without it.
        Launcher.asDevice = false;
    }

    @Test
    public void detailsShowThePlaybackOptionsThenTheRecordOptionsThatSchedule() throws Exception {
        HomeModulesTest.serveModules();
        // Links the title to vod m1 and shared id sh1; ContentHandler then lists the assets of sh1
        // by title.
        AggregatorHandler.ATTRIBUTES.put("Harbour Lights", Map.of("ref_type", "vod", "ref_id", "m1", "shared_id", "sh1"));
        ContentHandler.CONTENT.put("m1", "Harbour Lights");
        ContentHandler.ASSETS.put("sh1", Arrays.asList("On Channel 5", "On demand", "On Cinema+"));
        AggregatorHandler.ATTRIBUTES.put("On Channel 5", Map.of("ref_type", "program", "ref_id", "p1", "shared_id", "sh1"));
        AggregatorHandler.ATTRIBUTES.put("On demand", Map.of("ref_type", "vod", "ref_id", "v1", "shared_id", "sh1"));
        // Only this asset carries an offer_id, and it is the one the Watch dialog shows disabled
        // as "Subscription required".
        AggregatorHandler.ATTRIBUTES.put("On Cinema+", Map.of("ref_type", "program", "ref_id", "p2", "shared_id", "sh1", "offer_id", "cinema_plus"));
        new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        Activity home = Launcher.followStartedActivities(shell);
        ViewGroup modules = home.findViewById(R.id.home_tiles);
        // Waits until the home tiles container holds six module views before clicking the sixth.
        assertTrue(Launcher.pumpUntil(() -> modules.getChildCount() == 6, 30_000));
        modules.getChildAt(5).findViewById(R.id.cell_thumb).performClick();
        Activity details = Launcher.followStartedActivities(home);
        // Waits until Watch is shown, so the details have loaded before the click.
        assertTrue(Launcher.pumpUntil(() -> details.findViewById(R.id.movie_details_watch).isShown(), 30_000));

        details.findViewById(R.id.movie_details_watch).performClick();
        Dialog playback = ShadowDialog.getLatestDialog();
        assertTrue(playback instanceof PlaybackOptionsDialog);
        ViewGroup options = playback.findViewById(R.id.playback_options_container);
        // Rows arrive asynchronously, so the test waits for all three assets.
        assertTrue(Launcher.pumpUntil(() -> options.getChildCount() == 3, 30_000));
        assertEquals("On Channel 5|On demand|On Cinema+", texts(options));
        // Index 2 is On Cinema+, the asset with an offer.
        assertFalse(options.getChildAt(2).isEnabled());
        assertEquals("Subscription required", ((TextView) options.getChildAt(2).findViewById(R.id.options_item_subtitle)).getText().toString());

        details.findViewById(R.id.movie_details_record).performClick();
        // Record opens a new dialog; the wait compares by identity against the playback dialog.
        assertTrue(Launcher.pumpUntil(() -> ShadowDialog.getLatestDialog() != playback, 30_000));
        Dialog record = ShadowDialog.getLatestDialog();
        // The playback dialog was dismissed, not left open under the record dialog.
        assertFalse(playback.isShowing());
        ViewGroup recordOptions = record.findViewById(R.id.playback_options_container);
        // Only the two program assets get rows; On demand, the vod asset, has none.
        assertEquals("Record On Channel 5|On Cinema+", texts(recordOptions));
        // the record rows' accessibility text (SeriesItemBinder): availability, the record hint, the item
        assertTrue(recordOptions.getChildAt(1).findViewById(R.id.options_item_title).getContentDescription().toString()
                .startsWith("Subscription required Record On Cinema+"));
        // Schedules the first row, On Channel 5. The dialog then closes, and the handler stores
        // the series under the test user, keyed by shared id sh1.
        recordOptions.getChildAt(0).performClick();
        assertTrue(Launcher.pumpUntil(() -> !record.isShowing(), 30_000));
        assertTrue(RecordingsHandler.SERIES.get(AsdkTestSupport.USER).containsKey("sh1"));
    }

    /**
     * Joins row titles with "|" and no leading separator, because index 0 appends an empty string;
     * three rows give "A|B|C".
     */
    private static String texts(ViewGroup rows) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.append(i == 0 ? "" : "|").append(((TextView) rows.getChildAt(i).findViewById(R.id.options_item_title)).getText());
        }
        return texts.toString();
    }
}
