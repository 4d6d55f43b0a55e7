/*
 * Schedules one series recording through the recording manager after a signed-in start, then adds
 * the scheduled-series fragment over home. It checks the fragment's heading and waits until one of
 * its rows shows the series under the title the content stub gives for that series id. The stub
 * series and content maps are emptied before each test so only this test's entries are served.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.auth.store.SharedPrefsAuthTokenStore;
import app.player.client.core.data.recording.SeriesRecordingRequest;
import app.recordings.manage.ScheduledSeriesFragment;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.valsaro.TVision.R;
import com.valsaro.asdk.NoExit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.handlers.ContentHandler;
import stubs.server.handlers.CoreApiHandler;
import stubs.server.handlers.RecordingsHandler;

/**
 * Manage Recordings' scheduled series: each series recording scheduled, titled as the content
 * service names the series. Nothing in the app opens the Manage Recordings section (its container
 * is not in the first commit), so the test shows the list over home.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledSeriesTest {

    @Before
    public void startStubServer() {
        NoExit.install();
        StubServer.start();
        CoreApiHandler.reset();
        RecordingsHandler.SERIES.clear();
        ContentHandler.CONTENT.clear();
    }

    @Test
    public void scheduledSeriesAreListedUnderTheirTitles() throws Exception {
        // CONTENT maps a content id to its title, so the list is expected to show "Night Harbour"
        // rather than "series-7".
        ContentHandler.CONTENT.put("series-7", "Night Harbour");
        new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        FragmentActivity home = (FragmentActivity) Launcher.followStartedActivities(shell);
        RecordingManager manager = RecordingManager.INSTANCE;
        // Blocking on value() means the series exists on the server and in the manager's storage
        // before the fragment is created.
        manager.createSeriesRecording(new SeriesRecordingRequest("series-7", 0, 0, true, false, false, false, false, true))
                .call().doOnSuccess(manager.onSeriesRecordingCreated("series-7")).toBlocking().value();

        // commitNow adds the fragment synchronously over the activity's content view, so its views
        // can be looked up on the next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScheduledSeriesFragment()).commitNow();
        ViewGroup items = home.findViewById(R.id.manage_recordings_items);
        assertEquals("Scheduled series", ((TextView) home.findViewById(R.id.manage_recordings_title)).getText().toString());
        // Titles arrive only after the fragment asks the content service, so the looper is pumped
        // for up to 30 seconds rather than checked once.
        assertTrue(Launcher.pumpUntil(() -> titles(items).contains("Night Harbour"), 30_000));
    }

    /**
     * Reads the text of each direct child in order; every child must be a TextView, or the cast
     * throws ClassCastException.
     */
    private static java.util.List<String> titles(ViewGroup items) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            titles.add(((TextView) items.getChildAt(i)).getText().toString());
        }
        return titles;
    }
}
