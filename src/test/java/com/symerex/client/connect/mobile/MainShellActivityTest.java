package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import androidx.fragment.app.FragmentActivity;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import stubs.server.StubServer;
import stubs.server.handlers.CoreApiHandler;

/**
 * The program's start from the launcher: the shell, the startup sequence and what the shell does
 * once it has run. Skipped while the manifest does not name the app's Application.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellActivityTest {

    private static final long STARTUP_MILLIS = 60_000;

    @Before
    public void appIsWired() {
        assumeTrue("the manifest does not start " + Launcher.APPLICATION + " yet", Launcher.appIsWired());
        StubServer.start();
        CoreApiHandler.reset();
    }

    @Test
    public void coldStartWithNobodySignedInHandsOffToSignIn() throws Exception {
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertEquals("MainFragment", contentFragment(shell));

        assertTrue(Launcher.pumpUntil(() -> "INITIALIZED".equals(sequenceState()), STARTUP_MILLIS));
        assertTrue("the sign-in screen was not opened", Launcher.pumpUntil(Launcher::activityStarted, STARTUP_MILLIS));
        // nobody has signed in yet, so the shell waits for the login instead of routing
        assertFalse(shell.isFinishing());
    }

    @Test
    public void secondShellFinishesAtOnceUnlessTheUserIsLoggingOut() throws Exception {
        ActivityController<? extends Activity> second = Launcher.controllerFor(Launcher.launchIntent());
        shadowOf(second.get()).setIsTaskRoot(false);
        assertTrue(second.create().get().isFinishing());

        ActivityController<? extends Activity> loggingOut = Launcher.controllerFor(Launcher.launchIntent("isUserLoggingOut"));
        shadowOf(loggingOut.get()).setIsTaskRoot(false);
        Activity stays = loggingOut.setup().get();
        assertFalse(stays.isFinishing());
        assertEquals("MainFragment", contentFragment(stays));
    }

    @Test
    @Config(qualifiers = "television")
    public void tvStartShowsTheTvShellOrRunsTheFallback() throws Exception {
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(() -> "INITIALIZED".equals(sequenceState()), STARTUP_MILLIS));
        Launcher.pumpUntil(() -> false, 200);

        // the TV shell is loaded by name; without it the shell keeps its content and waits for the login
        String expected = classExists("h.i.a.c.c.e0") ? "e0" : "MainFragment";
        assertEquals(expected, contentFragment(shell));
        assertFalse(shell.isFinishing());
    }

    @Test
    public void trimMemoryClearsTheImageCachesAtTheListedLevelsOnly() throws Exception {
        ComponentCallbacks2 shell = (ComponentCallbacks2) Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        MemoryCache<CacheKey, CloseableImage> cache = Fresco.getImagePipeline().getBitmapMemoryCache();

        cacheOneImage(cache);
        shell.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        shell.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        assertEquals(1, cache.getCount());

        int[] listed = {
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE, ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL, ComponentCallbacks2.TRIM_MEMORY_MODERATE,
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE};
        for (int level : listed) {
            cacheOneImage(cache);
            shell.onTrimMemory(level);
            assertEquals("level " + level, 0, cache.getCount());
        }
    }

    private static void cacheOneImage(MemoryCache<CacheKey, CloseableImage> cache) {
        CloseableImage image = new CloseableStaticBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                bitmap -> { }, ImmutableQualityInfo.FULL_QUALITY, 0);
        CloseableReference<CloseableImage> reference = CloseableReference.of(image);
        CloseableReference.closeSafely(cache.cache(new SimpleCacheKey("tile"), reference));
        reference.close();
    }

    private static String contentFragment(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName();
    }

    /** Where the startup sequence stands (AppManager.getAppLifecycle().getSequenceState()). */
    private static String sequenceState() {
        try {
            Object lifecycle = Class.forName("com.symerex.client.connect.core.AppManager").getMethod("getAppLifecycle").invoke(null);
            return String.valueOf(lifecycle.getClass().getMethod("getSequenceState").invoke(lifecycle));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
