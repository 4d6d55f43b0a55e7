/*
 * Drives MobiVisualSeekProvider against the stub server, which has two assets registered before
 * each test. build registers a Loaded listener under a media-session token, asks the provider to
 * build a model for that token, and blocks until the listener sees either the downloaded images or
 * an error. Each test then fetches the model by the same token and checks the thumbnail widths it
 * returns for given playback positions. The recording test expects a first pass of small
 * thumbnails followed by full-size ones. The live test expects a window ending at the live edge,
 * and checks that cleanup empties a model the caller still holds.
 */
package com.symerex.visualseek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import androidx.test.core.app.ApplicationProvider;
import app.player.seek.SeekInfo;
import app.player.seek.VisualSeekListener;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import kotlin.Pair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.handlers.VisualSeekHandler;

/**
 * Seek-bar thumbnails from the stub thumbnail server. Nothing in the app builds a visual-seek
 * model yet (the playback controls that would are not in the build), so the test does.
 */
@RunWith(RobolectricTestRunner.class)
public class MobiVisualSeekProviderTest {

    private static final String BASE_URL = "http://127.0.0.1:18080/visualseek";
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void startStubServer() {
        StubServer.start();
        // The number registered for each asset comes back as the first field of the SeekInfo the
        // listener receives: 10 for the recording and 6 for the live asset.
        VisualSeekHandler.ASSETS.put("recording-1", 10);
        VisualSeekHandler.ASSETS.put("live-1", 6);
    }

    @Test
    public void recordingThumbnailsCoverTheAssetFirstPassSmallThenFullSize() throws Exception {
        MediaSessionCompat.Token token = new MediaSessionCompat(context, "recording").getSessionToken();
        Loaded loaded = build(token, "recording-1", false, () -> 0L);

        MobiVisualSeek seek = MobiVisualSeekProvider.getInstance().getVisualSeekModel(token);
        // 6 is the 60 that build passes for a recording divided by the asset's spacing of 10.
        assertEquals(6, loaded.total);
        assertEquals(new SeekInfo(10, 0), loaded.info);
        // every fourth thumbnail came in the first, capped pass; the provider lifted the cap after it
        assertEquals(80, seek.getThumbnail(0).getWidth());
        // 19_999 ms falls in thumbnail 1, covering 10_000 to 19_999, which the every-fourth pass
        // skipped, so it is at the full 160 that build asked for.
        assertEquals(160, seek.getThumbnail(19_999).getWidth());
        // 45_000 ms is thumbnail 4, one of the every-fourth thumbnails from the capped pass.
        assertEquals(80, seek.getThumbnail(45_000).getWidth());
        // 60_000 ms would be thumbnail 6, past the last of the six.
        assertNull(seek.getThumbnail(60_000));
    }

    @Test
    public void liveThumbnailsCoverTheWindowBeforeTheLiveEdge() throws Exception {
        MediaSessionCompat.Token token = new MediaSessionCompat(context, "live").getSessionToken();
        Loaded loaded = build(token, "live-1", true, () -> 1_700_000_003_500L);

        assertTrue(loaded.dynamic);
        // the window is the 30 seconds before the edge, on the 6-second thumbnail grid
        assertEquals(new SeekInfo(6, 1_699_999_998L - 30), loaded.info);
        // The 30-second window that build passes for live, divided by the grid of 6.
        assertEquals(5, loaded.total);
        MobiVisualSeek seek = MobiVisualSeekProvider.getInstance().getVisualSeekModel(token);
        assertEquals(160, seek.getThumbnail(7_000).getWidth());
        MobiVisualSeekProvider.getInstance().cleanupVisualSeekModel(token);
        // The same model object now returns nothing, so cleanup empties it rather than only
        // dropping the provider's reference.
        assertNull(seek.getThumbnail(7_000));
    }

    private Loaded build(MediaSessionCompat.Token token, String enId, boolean dynamic, app.player.seek.MediaSource source)
            throws InterruptedException {
        MobiVisualSeekProvider provider = MobiVisualSeekProvider.getInstance();
        Loaded loaded = new Loaded();
        // The listener is registered before the build starts, so it is already in place for the
        // callbacks the build produces.
        provider.addVisualSeekListener(loaded, token);
        provider.buildVisualSeekModel(context, source, new Pair<>(enId, ""), BASE_URL, dynamic ? 30 : 60, 160, token, dynamic,
                dynamic ? MobiVisualSeekProvider.VS_MEDIA_TYPE.LIVE : MobiVisualSeekProvider.VS_MEDIA_TYPE.RECORDING, 0);
        // done is released by either onImagesDownloaded or onError. The null check next tells the
        // two apart.
        assertTrue(loaded.done.await(30, TimeUnit.SECONDS));
        assertNull(loaded.error);
        return loaded;
    }

    /**
     * Its fields are volatile because the provider may call back on a thread other than the
     * test's.
     */
    private static final class Loaded implements VisualSeekListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile SeekInfo info;
        volatile int total;
        volatile boolean dynamic;
        volatile String error;

        @Override public void onError(String message) {
            error = message;
            done.countDown();
        }

        @Override public void onImagesDownloaded() {
            done.countDown();
        }

        /**
         * This callback does not release the latch; the tests read these fields only after done
         * has been released.
         */
        @Override public void onInitialized(SeekInfo info, int total, boolean dynamic) {
            this.info = info;
            this.total = total;
            this.dynamic = dynamic;
        }

        @Override public void onPassDownloaded(float progress) {
        }
    }
}
