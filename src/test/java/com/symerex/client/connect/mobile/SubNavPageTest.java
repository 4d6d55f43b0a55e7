/*
 * Starts signed in on a device with home modules served and two guide items in different genres.
 * It clicks the home button tile and follows the started activity to the sub-navigation page. The
 * page is expected to list only the item the tile's search finds, and the last guide search the
 * stub received must have asked for the kids genre.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import app.auth.store.SharedPrefsAuthTokenStore;
import app.home.subnav.SubNavActivity;
import com.symerex.client.connect.core.ui.LocalizedButton;
import com.valsaro.TVision.R;
import com.valsaro.asdk.NoExit;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.handlers.AggregatorHandler;
import stubs.server.handlers.CoreApiHandler;
import stubs.server.handlers.GuideHandler;

/** A home button tile opens its sub-navigation page, which shows what the search its tile query names finds. */
@RunWith(RobolectricTestRunner.class)
public class SubNavPageTest {

    @Test
    public void theButtonsPageShowsTheItemsItsTileQueryFinds() throws Exception {
        NoExit.install();
        StubServer.start();
        CoreApiHandler.reset();
        // Guide content from earlier tests is dropped so only the two items added below can be
        // found.
        GuideHandler.reset();
        AggregatorHandler.SCREENS.clear();
        AggregatorHandler.ATTRIBUTES.clear();
        HomeModulesTest.serveModules();
        // Two items of different genres are added; only the kids one should reach the page, which
        // shows the search filtered by genre.
        GuideHandler.CONTENT.add(Map.of("ref_id", "k1", "ref_type", "vod", "title", "Cartoon Club", "genre", "kids"));
        GuideHandler.CONTENT.add(Map.of("ref_id", "n1", "ref_type", "vod", "title", "Evening News", "genre", "news"));
        Launcher.asDevice = true;
        new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        Activity home = Launcher.followStartedActivities(shell);
        // "Kids" is the button tile's label; waiting for it ensures the button exists before it is
        // clicked.
        assertNotNull(HomeModulesTest.waitForText(home, "Kids"));

        ((LocalizedButton) home.findViewById(R.id.button_horizontal_item_button)).performClick();
        Activity page = Launcher.followStartedActivities(home);
        assertEquals(SubNavActivity.class, page.getClass());
        assertNotNull(HomeModulesTest.waitForText(page, "Cartoon Club"));
        LinearLayout items = page.findViewById(R.id.sub_nav_items);
        // Exactly one row means "Evening News" was left out.
        assertEquals(1, items.getChildCount());
        // reduce keeps the last /guide/search request the stub received and checks that its genre
        // parameter is "kids"; get() throws if no search was made.
        assertEquals("kids", StubServer.received().stream().filter(r -> r.path.equals("/guide/search")).reduce((a, b) -> b).get().query.get("genre"));
    }

    /**
     * Resets the static device flag, which would otherwise carry over into other tests.
     */
    @After
    public void back() {
        Launcher.asDevice = false;
    }
}
