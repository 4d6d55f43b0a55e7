/*
 * Drives a signed-in cold start into home and checks the modules the stub aggregator serves: each
 * row is drawn by the presenter its template picks, and images are requested from the stub server.
 * It also checks that a button row opens its page, that a full-bleed tile shows its wallpaper,
 * title and live badge, and that the live-now row reloads at the half hour. Each test fills
 * AggregatorHandler's static SCREENS and ATTRIBUTES maps before launching, because startup reads
 * them. Launcher.asDevice is turned on in each test and off in the After method, so the launch
 * stack and activity lifecycle follow device rules only while a test runs.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.auth.store.SharedPrefsAuthTokenStore;
import app.featured.viewmodel.FeaturedViewModel;
import app.home.HomeActivity;
import app.home.subnav.SubNavActivity;
import com.symerex.client.connect.core.presenters.BadgeView;
import com.symerex.client.connect.core.ui.LocalizedButton;
import com.valsaro.TVision.R;
import com.valsaro.asdk.NoExit;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import stubs.server.StubServer;
import stubs.server.handlers.AggregatorHandler;
import stubs.server.handlers.CoreApiHandler;

/** Home's modules from the aggregator, each shown by the presenter its template names. */
@RunWith(RobolectricTestRunner.class)
public class HomeModulesTest {

    /** Puts a featured screen with a logo row, a button row and a card row at the stub aggregator. */
    static void serveModules() {
        // Image URLs are built from the stub server's base URL, so the loader's requests reach the
        // host whose received list is polled below.
        String images = StubServer.baseUrl() + "/images/";
        // "featured-screen" is the root home reads; its entries become home's modules in list
        // order, which is why the Channels module sits at the top of home_tiles.
        AggregatorHandler.SCREENS.put("featured-screen", Arrays.asList("Channels", "Browse", "Movies"));
        // "template" picks the presenter and "screen" names the SCREENS entry that holds the
        // module's items.
        AggregatorHandler.ATTRIBUTES.put("Channels", Map.of("template", "logo_free_scroll", "screen", "live-now"));
        AggregatorHandler.ATTRIBUTES.put("Browse", Map.of("template", "button_horizontal", "screen", "browse"));
        AggregatorHandler.ATTRIBUTES.put("Movies", Map.of("template", "card_horizontal", "screen", "movies"));
        // Two channel items; the reload test later serves a third here, so a count going from 2 to
        // 3 proves a new fetch.
        AggregatorHandler.SCREENS.put("live-now", Arrays.asList("News 24", "Sport 1"));
        AggregatorHandler.ATTRIBUTES.put("News 24", Map.of("ref_type", "channel", "ref_id", "ch1", "image_logo", images + "news.png"));
        AggregatorHandler.ATTRIBUTES.put("Sport 1", Map.of("ref_type", "channel", "ref_id", "ch2", "image_logo", images + "sport.png"));
        AggregatorHandler.SCREENS.put("browse", Arrays.asList("Kids"));
        // The button item carries the query, template and ref types of the page it opens; the test
        // itself only checks that page's title.
        AggregatorHandler.ATTRIBUTES.put("Kids", Map.of("ref_type", "action_button", "tile_query", "search/v1/search.json?genre=kids",
                "template", "poster", "search_ref_types", "vod"));
        AggregatorHandler.SCREENS.put("movies", Arrays.asList("Harbour Lights"));
        // The card row is served last, so its item title showing on screen is what the tests wait
        // for before inspecting rows.
        AggregatorHandler.ATTRIBUTES.put("Harbour Lights", Map.of("ref_type", "vod", "ref_id", "m1", "image_card", images + "harbour.png"));
    }

    @Before
    public void startStubServer() {
        NoExit.install();
        StubServer.start();
        CoreApiHandler.reset();
        // The maps are static and survive between tests, so entries such as "Weather" from the
        // reload test would otherwise leak into the next one.
        AggregatorHandler.SCREENS.clear();
        AggregatorHandler.ATTRIBUTES.clear();
    }

    @Test
    public void homeShowsTheServedModulesWithTheirImagesAndAButtonOpensItsPage() throws Exception {
        // Served before launch, because the start fetches featured-screen while home is opening.
        serveModules();
        Launcher.asDevice = true;
        // A session stored with the current time in epoch seconds makes the start skip sign-in and
        // route to home.
        new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);
        // setup() creates, starts and resumes the launcher shell; home is started later, so the
        // next line polls until a start is recorded.
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        // followStartedActivities opens each started intent in turn and returns the activity left
        // in front.
        Activity home = Launcher.followStartedActivities(shell);
        assertEquals(HomeActivity.class, home.getClass());

        TextView heat = waitForText(home, "Harbour Lights");
        assertNotNull(heat);
        // Child 0 of home_tiles is the Channels title and child 1 holds its logo recycler.
        RecyclerView logos = (RecyclerView) ((android.view.ViewGroup) home.findViewById(R.id.home_tiles)).getChildAt(1).findViewById(R.id.module_recycler);
        ImageView logo = logos.getChildAt(0).findViewById(R.id.cell_thumb);
        // the image loader asks the image host for each item's image (ShowScreen's PNG shows them drawn)
        assertEquals("http://127.0.0.1:18080/images/news.png", logo.getTag());
        // The second logo is fetched asynchronously, so the stub server's request log is polled
        // for its path instead of being checked once.
        assertTrue(Launcher.pumpUntil(() -> StubServer.received().stream().anyMatch(r -> r.path.equals("/images/sport.png")), 20_000));
        // The cell root's content description carries the channel name from the item attributes.
        assertEquals("News 24", logos.getChildAt(0).findViewById(R.id.root).getContentDescription());

        // findViewById returns the first match; only one button module is served, so that is the
        // Kids button.
        LocalizedButton kids = home.findViewById(R.id.button_horizontal_item_button);
        assertEquals("Kids", kids.getText().toString());
        // The click starts the sub-navigation page; with asDevice set, following it pauses home
        // first.
        kids.performClick();
        Activity page = Launcher.followStartedActivities(home);
        assertEquals(SubNavActivity.class, page.getClass());
        assertEquals("Kids", ((TextView) page.findViewById(R.id.sub_nav_title)).getText().toString());
    }

    @Test
    public void aFullBleedTileShowsItsWallpaperTitleAndLiveBadge() throws Exception {
        // Epoch seconds: with now = 1000 the program runs from 400 to 1600, so it is airing during
        // the test and gets the live badge.
        long now = System.currentTimeMillis() / 1000;
        AggregatorHandler.SCREENS.put("featured-screen", Arrays.asList("Tonight"));
        AggregatorHandler.ATTRIBUTES.put("Tonight", Map.of("template", "full_bleed", "screen", "tonight"));
        AggregatorHandler.SCREENS.put("tonight", Arrays.asList("Late Show"));
        AggregatorHandler.ATTRIBUTES.put("Late Show", Map.of("ref_type", "program", "ref_id", "p1", "image_wallpaper",
                StubServer.baseUrl() + "/images/late.png", "start_time", "" + (now - 600), "end_time", "" + (now + 600)));
        Launcher.asDevice = true;
        new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        Activity home = Launcher.followStartedActivities(shell);

        // Finding the title by text and then checking its id confirms the full-bleed presenter
        // drew it, not some other presenter.
        TextView title = waitForText(home, "Late Show");
        assertEquals(R.id.full_bleed_title, title.getId());
        // Two parents up is the tile root holding the wallpaper and badges, so this depends on the
        // full-bleed layout's nesting.
        android.view.View tile = (android.view.View) title.getParent().getParent();
        // The wallpaper view's tag holds the URL the image loader was asked for.
        assertEquals(StubServer.baseUrl() + "/images/late.png", tile.findViewById(R.id.full_bleed_wallpaper).getTag());
        BadgeView badges = tile.findViewById(R.id.full_bleed_badges);
        TextView live = (TextView) badges.getChildAt(0);
        assertEquals(android.view.View.VISIBLE, live.getVisibility());
        // A height above zero shows the badge was laid out, which the visibility flag alone does
        // not prove.
        assertTrue(live.getHeight() > 0);
        assertEquals(home.getString(R.string.badge_live), live.getText().toString());
    }

    @Test
    public void theLiveNowModuleIsLoadedAgainAtTheHalfHour() throws Exception {
        serveModules();
        // the featured model's half-hour clock runs on a test scheduler
        TestScheduler clock = new TestScheduler();
        // RxJavaHooks is process-wide, so the current hook is saved and restored in the finally
        // block; otherwise later tests would keep the test clock.
        Func1<Scheduler, Scheduler> computation = RxJavaHooks.getOnComputationScheduler();
        // Only schedulers requested from a stack that contains FeaturedViewModel get the test
        // clock; other computation work keeps its real scheduler, so loading still proceeds.
        RxJavaHooks.setOnComputationScheduler(s -> Arrays.stream(Thread.currentThread().getStackTrace())
                .anyMatch(e -> e.getClassName().equals(FeaturedViewModel.class.getName())) ? clock : s);
        try {
            Launcher.asDevice = true;
            new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);
            Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
            assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
            Activity home = Launcher.followStartedActivities(shell);
            assertNotNull(waitForText(home, "Harbour Lights"));
            android.view.ViewGroup tiles = home.findViewById(R.id.home_tiles);
            // Recorded so the reload can be shown to refresh the module in place rather than
            // append rows.
            int rows = tiles.getChildCount();
            // The served items change only after the first load, so a third item can only come
            // from a fresh fetch.
            AggregatorHandler.SCREENS.put("live-now", Arrays.asList("News 24", "Sport 1", "Weather"));
            AggregatorHandler.ATTRIBUTES.put("Weather", Map.of("ref_type", "channel", "ref_id", "ch3"));

            // Advancing the virtual clock by 30 minutes fires the half-hour timer at once.
            clock.advanceTimeBy(30, TimeUnit.MINUTES);
            // Polls the logo row's adapter until it holds three items or 20 seconds pass.
            assertTrue(Launcher.pumpUntil(() -> ((RecyclerView) tiles.getChildAt(1).findViewById(R.id.module_recycler))
                    .getAdapter().getItemCount() == 3, 20_000));
            // Same row count, and the first row is still the Channels title: the module was
            // reloaded, not rebuilt beside the old one.
            assertEquals(rows, tiles.getChildCount());
            assertEquals("Channels", ((TextView) tiles.getChildAt(0)).getText().toString());
        } finally {
            // Restores the saved hook even when an assertion fails.
            RxJavaHooks.setOnComputationScheduler(computation);
        }
    }

    @After
    public void back() {
        // asDevice is static, so it is switched off for tests that drive activities by hand.
        Launcher.asDevice = false;
    }

    /**
     * Polls the whole window for up to 30 seconds; returns the first match, or null if none
     * appears in time, and casts that match to TextView.
     */
    static TextView waitForText(Activity activity, String text) throws InterruptedException {
        // A one-element array lets the lambda hand its result out, since captured locals must be
        // effectively final.
        TextView[] found = new TextView[1];
        Launcher.pumpUntil(() -> {
            java.util.ArrayList<android.view.View> views = new java.util.ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches a view whose text contains the string, ignoring case,
            // so a longer title holding the same words also matches.
            activity.getWindow().getDecorView().findViewsWithText(views, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            found[0] = views.isEmpty() ? null : (TextView) views.get(0);
            return found[0] != null;
        }, 30_000);
        return found[0];
    }
}
