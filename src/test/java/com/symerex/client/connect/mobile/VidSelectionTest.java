/*
 * Checks the start for a signed-in account whose provider list holds several live entries. The
 * stub's VIDS list and a stored signed-in session are set before launch; the launch then starts
 * VidSelectionActivity, which lists only the live providers. Clicking one stores its id in
 * SharedPrefsManager, finishes the picker, and starts HomeActivity.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.auth.store.SharedPrefsAuthTokenStore;
import app.home.HomeActivity;
import app.tv.client.connect.core.util.SharedPrefsManager;
import com.symerex.client.connect.mobile.vidselection.VidSelectionActivity;
import com.valsaro.TVision.R;
import com.valsaro.asdk.NoExit;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.handlers.AggregatorHandler;
import stubs.server.handlers.CoreApiHandler;

/** The provider picker that the start opens when the account has several live providers. */
@RunWith(RobolectricTestRunner.class)
public class VidSelectionTest {

    @Before
    public void startStubServer() {
        NoExit.install();
        StubServer.start();
        CoreApiHandler.reset();
        AggregatorHandler.SCREENS.clear();
    }

    @Test
    public void startWithSeveralLiveProvidersLetsTheUserPickOneThenGoesHome() throws Exception {
        // Two live providers and one retired one; the list must end up with two rows, so the
        // retired one is left out.
        CoreApiHandler.VIDS.put("default", Arrays.asList(vid("v1", "North Cable", "live"),
                vid("v2", "South Fiber", "live"), vid("v3", "Old Antenna", "retired")));
        // The signed-in session is stored first, so the start goes straight to the provider check.
        new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);

        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        Activity picker = Launcher.followStartedActivities(shell);
        assertEquals(VidSelectionActivity.class, picker.getClass());
        RecyclerView list = picker.findViewById(R.id.vid_selection_recycler_view);
        assertTrue(Launcher.pumpUntil(() -> {
            // Idles the main looper 20 ms per round so the RecyclerView can bind and lay out its
            // rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getChildCount() == 2;
        }, 60_000));

        // Row 1 holds the second live provider, so the stub's order is kept once the retired entry
        // is dropped.
        TextView second = list.getChildAt(1).findViewById(R.id.txt_vid_display_name);
        assertEquals("South Fiber", second.getText().toString());
        second.performClick();
        assertTrue(Launcher.pumpUntil(picker::isFinishing, 10_000));
        // The picked provider's id is what gets stored, not its display name.
        assertEquals("v2", SharedPrefsManager.getInstance().getVid().id);
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        assertEquals(HomeActivity.class, Launcher.followStartedActivities(picker).getClass());
    }

    private static Map<String, String> vid(String id, String name, String status) {
        Map<String, String> vid = new HashMap<>();
        vid.put("id", id);
        vid.put("display_name", name);
        vid.put("vid_status", status);
        return vid;
    }
}
