/*
 * Drives the recording manager directly against the stub recording API after a signed-in start. A
 * series recording is created, then a recording is placed on the stub DVR and fetched. That
 * recording is turned into a content item titled from series data, and the series is cancelled
 * twice. Each call is blocked on, so every assertion sees both the server's state and the
 * manager's local storage.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import app.auth.store.SharedPrefsAuthTokenStore;
import app.player.client.core.data.recording.SeriesRecordingRequest;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingErrorResponse;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesData;
import com.valsaro.asdk.AsdkTestSupport;
import com.valsaro.asdk.NoExit;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.handlers.CoreApiHandler;
import stubs.server.handlers.RecordingsHandler;

/**
 * The recording manager against the stub recording API, for the signed-in user. Nothing in the
 * app calls it yet (the featured screen and the recording screens are not in the build), so the
 * test does, as those would.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingManagerTest {

    /**
     * The stub's series and recording maps are static, so they are emptied here or entries from an
     * earlier test would remain.
     */
    @Before
    public void startStubServer() {
        NoExit.install();
        StubServer.start();
        CoreApiHandler.reset();
        RecordingsHandler.SERIES.clear();
        RecordingsHandler.RECORDINGS.clear();
    }

    @Test
    public void seriesRecordingIsScheduledAndCancelledAndTheDevicesRecordingsAreFetched() throws Exception {
        new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        Launcher.followStartedActivities(shell);
        RecordingManager manager = RecordingManager.INSTANCE;

        // Of the request's arguments, the test checks only that the 5 reaches the server as
        // config.stop_buffer and that skip_repeats arrives true.
        SeriesRecordingRequest request = new SeriesRecordingRequest("series-1", 2, 5, true, false, false, false, true, true);
        // call() yields a Single; the success handler records the series locally, and blocking on
        // value() makes the server and storage checks below valid.
        manager.createSeriesRecording(request).call().doOnSuccess(manager.onSeriesRecordingCreated("series-1")).toBlocking().value();
        // SERIES is keyed by user and then by series id, holding the JSON body the server
        // received.
        JSONObject sent = RecordingsHandler.SERIES.get(AsdkTestSupport.USER).get("series-1");
        assertEquals(5, sent.getJSONObject("config").getInt("stop_buffer"));
        assertTrue(sent.getJSONObject("config").getBoolean("skip_repeats"));
        assertTrue(manager.getRecordingStorage().getSeriesRecordings().containsKey("series-1"));

        // Places recording rec-1 for program-1 under DVR id dvr-1, the id the fetch below asks
        // for.
        RecordingsHandler.record(AsdkTestSupport.USER, "dvr-1", new JSONObject()
                .put("id", "rec-1").put("program_id", "program-1").put("series_id", "series-1").put("title", "Pilot"));
        // The handler stores the fetched recordings where getFirstIndividualRecording finds them
        // by program id.
        manager.fetchIndividualRecordings("dvr-1").call().doOnSuccess(manager.individualRecordingsHandler()).toBlocking().value();
        Recording recording = RecordingUtils.getFirstIndividualRecording("program-1");
        assertEquals("rec-1", recording.id);
        SeriesData series = new SeriesData();
        series.title = "The Show";
        // The returned function is applied to the recording and a map from series id to series
        // data; the item takes its title from the series ("The Show"), not from the recording
        // ("Pilot").
        ContentData item = manager.fetchEpisodeRecordingsWithSeriesData().invoke(recording, Collections.singletonMap("series-1", series));
        assertEquals("The Show", item.getTitle());
        assertEquals(ContentData.Type.INDIVIDUAL_RECORDING, item.getType());

        // The server's answer passes through the cancel handler; await blocks until completion,
        // and the series is then gone from the stub.
        manager.cancelSeriesRecording("series-1", Collections.singletonList("channel-1"), false).call()
                .flatMapCompletable(manager.cancelResponseHandler()).await();
        assertFalse(RecordingsHandler.SERIES.get(AsdkTestSupport.USER).containsKey("series-1"));
        // a series the server does not hold is not cancelled
        try {
            // After the first cancel the server no longer holds series-1, so this call fails;
            // await rethrows the failure wrapped in a RuntimeException whose cause is the
            // RecordingErrorResponse.
            manager.cancelSeriesRecording("series-1", Collections.singletonList("channel-1"), false).call()
                    .flatMapCompletable(manager.cancelResponseHandler()).await();
            fail("cancelled a series recording the server does not hold");
        } catch (RuntimeException expected) {
            assertTrue(expected.getCause() instanceof RecordingErrorResponse);
        }
    }
}
