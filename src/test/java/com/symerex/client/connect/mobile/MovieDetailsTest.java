/*
 * Drives the app under Robolectric against the in-process stub server. It seeds the stub handlers
 * with home modules, a movie's title and one related item, stores a signed-in session, launches
 * the shell and follows it to home. Clicking the thumbnail of the sixth home module must open
 * MovieDetailsActivity, whose title and single related row come from what the stubs were given.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.auth.store.SharedPrefsAuthTokenStore;
import app.movie.details.MovieDetailsActivity;
import com.valsaro.TVision.R;
import com.valsaro.asdk.NoExit;
import java.util.Arrays;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.handlers.AggregatorHandler;
import stubs.server.handlers.ContentHandler;
import stubs.server.handlers.CoreApiHandler;

/** A movie tile on home opens the movie's details with its related videos from the content service. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsTest {

    @Before
    public void startStubServer() {
        // Each run starts from empty stub maps and a reset core API handler, because these maps
        // are static and keep whatever an earlier test put in them.
        NoExit.install();
        StubServer.start();
        CoreApiHandler.reset();
        AggregatorHandler.SCREENS.clear();
        AggregatorHandler.ATTRIBUTES.clear();
        ContentHandler.CONTENT.clear();
        ContentHandler.RELATED.clear();
        // This is a static flag on Launcher, so it is turned back off after each test and tests
        // that don't set it run without it.
        Launcher.asDevice = true;
    }

    @After
    public void back() {
        Launcher.asDevice = false;
    }

    @Test
    public void aMovieTileOpensItsDetailsWithTheRelatedVideos() throws Exception {
        HomeModulesTest.serveModules();
        ContentHandler.CONTENT.put("m1", "Harbour Lights");
        ContentHandler.RELATED.put("m1", Arrays.asList("Quiet Tide"));
        // The related entry is matched by its title, Quiet Tide, and is typed vod with its own id,
        // m2, distinct from the movie's m1.
        AggregatorHandler.ATTRIBUTES.put("Quiet Tide", Map.of("ref_type", "vod", "ref_id", "m2"));
        new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        Activity home = Launcher.followStartedActivities(shell);

        ViewGroup modules = home.findViewById(R.id.home_tiles);
        // The click waits until all six modules are laid out, since index 5 does not exist before
        // then.
        assertTrue(Launcher.pumpUntil(() -> modules.getChildCount() == 6, 30_000));
        modules.getChildAt(5).findViewById(R.id.cell_thumb).performClick();
        Activity details = Launcher.followStartedActivities(home);
        assertEquals(MovieDetailsActivity.class, details.getClass());

        LinearLayout related = details.findViewById(R.id.movie_details_related);
        assertTrue(Launcher.pumpUntil(() -> related.getChildCount() == 1, 30_000));
        assertEquals("Harbour Lights", ((TextView) details.findViewById(R.id.movie_details_title)).getText().toString());
        assertEquals("Quiet Tide", ((TextView) related.getChildAt(0)).getText().toString());
    }
}
