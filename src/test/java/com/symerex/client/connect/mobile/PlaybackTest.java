/*
 * Each test opens a movie's details from home, presses Watch, picks the single on-demand asset
 * from the playback options dialog and lands in FullScreenPlaybackActivity, with the stub
 * stream-session service seeded per test. The tests then check the stream request and URL; the
 * play, pause, forward, skip, audio, details and back controls; the media session that tracks the
 * player; and the error shown when the stub refuses the stream. openPlayer stores the details
 * activity in a static field so a test can later check whether it finishes along with the player.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.auth.store.SharedPrefsAuthTokenStore;
import app.mediasession.ui.InternalSession;
import app.mediasession.ui.MediaSessionFactory;
import app.movie.details.MovieDetailsActivity;
import app.startup.PlayerManager;
import com.symerex.client.connect.mobile.playback.FullScreenPlaybackActivity;
import com.symerex.client.mediaengine.VideoView;
import com.valsaro.TVision.R;
import com.valsaro.asdk.NoExit;
import java.util.List;
import java.util.Map;
import mobile.playback.ui.AudioOptionsDialog;
import org.json.JSONObject;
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
import stubs.server.handlers.StreamSessionHandler;

/** Playback from a movie's details page: the stream session, the full-screen player and its controls. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Timeout in milliseconds for each wait once the shell has reached home.
     */
    private static final long MILLIS = 30_000;

    /**
     * Set by openPlayer and overwritten on each call; it is static so the static helper can hand
     * it to the tests.
     */
    private static Activity details;

    @Before
    public void startStubServer() {
        NoExit.install();
        StubServer.start();
        // All stub maps are static and shared between tests, so each one is emptied before the
        // next test seeds it.
        CoreApiHandler.reset();
        AggregatorHandler.SCREENS.clear();
        AggregatorHandler.ATTRIBUTES.clear();
        ContentHandler.CONTENT.clear();
        ContentHandler.ASSETS.clear();
        StreamSessionHandler.AUDIO_TRACKS.clear();
        StreamSessionHandler.STREAMS.clear();
        StreamSessionHandler.REFUSED.clear();
        StreamSessionHandler.REQUESTS.clear();
        Launcher.asDevice = true;
    }

    @After
    public void back() {
        Launcher.asDevice = false;
    }

    private static Activity openPlayer() throws Exception {
        // Default movie attributes: a vod with id m1 whose shared id sh1 leads to its playback
        // assets.
        return openPlayer(Map.of("ref_type", "vod", "ref_id", "m1", "shared_id", "sh1"));
    }

    /** Home, the movie card (of these attributes), its details page, Watch, then the on-demand asset among the playback options. */
    private static Activity openPlayer(Map<String, String> movie) throws Exception {
        HomeModulesTest.serveModules();
        AggregatorHandler.ATTRIBUTES.put("Harbour Lights", movie);
        ContentHandler.CONTENT.put("m1", "Harbour Lights");
        // Chain seeded here: shared id sh1 lists one asset, On demand, whose attributes point to
        // v1. The stream tests key their stream, refusal and audio entries by v1.
        ContentHandler.ASSETS.put("sh1", List.of("On demand"));
        AggregatorHandler.ATTRIBUTES.put("On demand", Map.of("ref_type", "vod", "ref_id", "v1", "shared_id", "sh1"));
        new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        Activity home = Launcher.followStartedActivities(shell);
        ViewGroup modules = home.findViewById(R.id.home_tiles);
        assertTrue(Launcher.pumpUntil(() -> modules.getChildCount() == 6, MILLIS));
        modules.getChildAt(5).findViewById(R.id.cell_thumb).performClick();
        details = Launcher.followStartedActivities(home);
        // Watch is clicked only once it is shown, after the details have loaded.
        assertTrue(Launcher.pumpUntil(() -> details.findViewById(R.id.movie_details_watch).isShown(), MILLIS));
        details.findViewById(R.id.movie_details_watch).performClick();
        // The Watch click opens the playback options as the latest dialog; one row is expected
        // because sh1 lists one asset.
        ViewGroup options = ShadowDialog.getLatestDialog().findViewById(R.id.playback_options_container);
        assertTrue(Launcher.pumpUntil(() -> options.getChildCount() == 1, MILLIS));
        options.getChildAt(0).performClick();
        Activity player = Launcher.followStartedActivities(details);
        assertEquals(FullScreenPlaybackActivity.class, player.getClass());
        return player;
    }

    private static VideoView video(Activity player) {
        return (VideoView) ((ViewGroup) player.findViewById(R.id.playback_video)).getChildAt(0);
    }

    @Test
    public void playAcquiresTheStreamSessionAndPlaysItsStream() throws Exception {
        StreamSessionHandler.STREAMS.put("v1", 5400L);
        Activity player = openPlayer();
        VideoView video = video(player);
        assertTrue(Launcher.pumpUntil(video::isPlaying, MILLIS));
        // The first request the stub recorded carries the asset's ref_id and ref_type, v1 and vod,
        // and not the movie's m1.
        JSONObject sent = StreamSessionHandler.REQUESTS.get(0);
        assertEquals("v1", sent.getString("ref_id"));
        assertEquals("vod", sent.getString("ref_type"));
        // The stream URL is built from the stub's base URL, the asset id and a master playlist
        // path.
        assertEquals(StubServer.baseUrl() + "/streams/v1/master.m3u8", video.getStreamUrl());
        // The 5400 given for v1 comes back as 5_400_000 ms, a thousandfold, so the stub's duration
        // is read as seconds.
        assertEquals(5_400_000L, video.getDuration());
        // The player's title line shows the chosen asset's name, not the movie's.
        assertEquals("On demand", ((TextView) player.findViewById(R.id.playback_txt_title1)).getText().toString());
    }

    @Test
    public void theControlsPlayPauseSeekSkipAndLeave() throws Exception {
        StreamSessionHandler.STREAMS.put("v1", 600L);
        StreamSessionHandler.AUDIO_TRACKS.put("v1", List.of("en", "es"));
        Activity player = openPlayer();
        VideoView video = video(player);
        View playPause = player.findViewById(R.id.playback_btn_playpause);
        // An activated play/pause button marks a playing stream, so its first activation means
        // playback has begun.
        assertTrue(Launcher.pumpUntil(playPause::isActivated, MILLIS));

        playPause.performClick();
        assertTrue(Launcher.pumpUntil(() -> !playPause.isActivated(), MILLIS));
        assertFalse(video.isPlaying());
        playPause.performClick();
        assertTrue(Launcher.pumpUntil(playPause::isActivated, MILLIS));

        player.findViewById(R.id.playback_btn_forward).performClick();
        Launcher.pumpUntil(() -> false, 100);
        // One forward tap moves the position by at least 10_000 ms and labels the counter +10s.
        assertTrue(video.getCurrentPosition() >= 10_000);
        assertEquals("+10s", ((TextView) player.findViewById(R.id.forward_counter)).getText().toString());
        // the arrows (hidden until then) are shown by their animation
        assertTrue(player.findViewById(R.id.ff_skip_tap).findViewById(R.id.first_arrow).getAlpha() > 0);

        // the skip button shows in landscape only (PortraitPlaybackControls); skipping ends the stream
        View skip = player.findViewById(R.id.playback_btn_skip);
        assertEquals(View.GONE, skip.getVisibility());
        // Rotation is simulated by passing a landscape copy of the current configuration straight
        // to onConfigurationChanged. The activity is not recreated, so the same views are checked.
        android.content.res.Configuration landscape = new android.content.res.Configuration(player.getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        player.onConfigurationChanged(landscape);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        // Skipping ends the 600 s stream: the position reaches 600_000 ms and play/pause turns
        // inactive.
        assertTrue(Launcher.pumpUntil(() -> !playPause.isActivated() && video.getCurrentPosition() == 600_000, MILLIS));

        player.findViewById(R.id.playback_btn_audio_options).performClick();
        android.app.Dialog audio = ShadowDialog.getLatestDialog();
        // The rows are counted before the dialog is dismissed; the two tracks put for v1, plus the
        // title, give three rows.
        int rows = ((ViewGroup) audio.findViewById(R.id.audio_options_tracks)).getChildCount();
        audio.dismiss();
        assertTrue(audio instanceof AudioOptionsDialog);
        assertEquals(3, rows); // its title, then a row a track

        player.findViewById(R.id.playback_btn_details).performClick();
        // The details button is checked only by the class of the next started activity, without
        // following it.
        assertEquals(MovieDetailsActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(Launcher.application()).getNextStartedActivity().getComponent().getClassName());
        player.findViewById(R.id.back_btn).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void theMediaSessionFollowsThePlayerAndGoesWithIt() throws Exception {
        StreamSessionHandler.STREAMS.put("v1", 600L);
        long now = System.currentTimeMillis() / 1000; // a programme on air: its details page closes with the player
        Activity player = openPlayer(Map.of("ref_type", "vod", "ref_id", "m1", "shared_id", "sh1",
                "start_time", String.valueOf(now - 600), "end_time", String.valueOf(now + 3600)));
        assertTrue(Launcher.pumpUntil(() -> PlayerManager.getInstance().isMediaPlaying(), MILLIS));
        VideoView video = video(player);
        InternalSession session = MediaSessionFactory.INSTANCE.getSessions().stream()
                .filter(s -> s.getPlayer() == video).findFirst().get();
        assertFalse(session.getSessionType().isPreview());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getMediaController().getPlaybackState().getState());

        player.findViewById(R.id.playback_btn_playpause).performClick();
        // The state is asserted right after the click with no pumping, so the session update is
        // done by the time the click returns.
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getMediaController().getPlaybackState().getState());
        assertFalse(PlayerManager.getInstance().isMediaPlaying());

        assertFalse(details.isFinishing());
        player.findViewById(R.id.back_btn).performClick();
        // A short wait lets the release of the session and the closing of the details page run.
        Launcher.pumpUntil(() -> false, 500);
        assertFalse(MediaSessionFactory.INSTANCE.getSessions().contains(session));
        assertTrue(details.isFinishing());
    }

    @Test
    public void aRefusedStreamShowsTheErrorWithItsDiagnosticCodeAndClosesThePlayer() throws Exception {
        // The stub refuses v1 with code 4031, which reappears inside the diagnostic line of the
        // error message.
        StreamSessionHandler.REFUSED.put("v1", 4031);
        Activity player = openPlayer();
        assertTrue(Launcher.pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, MILLIS));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Playback of v1 is not allowed on this account.\nNET-4031-403",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertFalse(video(player).isPlaying());
        // Confirming the error closes the player after a short wait.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.pumpUntil(() -> false, 200);
        assertTrue(player.isFinishing());
    }
}
