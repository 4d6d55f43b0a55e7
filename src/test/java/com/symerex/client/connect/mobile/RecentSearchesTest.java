/*
 * Launches signed in, takes the profile manager from the app's dependency provider and builds a
 * recent-search repository over it and the shared settings. It then stores, loads and clears
 * searches while setProfiles swaps which profile is active. The listener keeps a copy of each list
 * it is handed, so the last entry shows what the repository last reported.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.auth.store.SharedPrefsAuthTokenStore;
import app.home.HomeActivity;
import app.search.recent.RecentSearchListener;
import app.search.recent.RecentSearchRepository;
import app.tv.client.connect.core.util.SharedPrefsManager;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.data.Profile;
import com.valsaro.asdk.NoExit;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.handlers.AggregatorHandler;
import stubs.server.handlers.CoreApiHandler;

/**
 * Recent searches of the signed-in start's active profile (no screen of the app holds the
 * repository yet): the six newest, kept per profile in the app's settings, cleared per profile.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentSearchesTest {

    @Test
    public void sixNewestSearchesAreKeptPerProfileAndClearedForTheActiveOne() throws Exception {
        NoExit.install();
        StubServer.start();
        CoreApiHandler.reset();
        // Screens served by an earlier test are dropped so home starts from the default modules.
        AggregatorHandler.SCREENS.clear();
        new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        assertEquals(HomeActivity.class, Launcher.followStartedActivities(shell).getClass());

        ProfileManager profiles = AppManager.getDependencyProvider().provideProfileManager();
        Profile admin = profiles.getActiveProfile();
        List<List<String>> heard = new ArrayList<>();
        RecentSearchRepository recent = new RecentSearchRepository(profiles, SharedPrefsManager.getInstance(), new RecentSearchListener() {
            @Override
            public void updateItems(List<String> items) {
                // Copied so that a later change to the same list object cannot alter the recorded
                // snapshot.
                heard.add(new ArrayList<>(items));
            }

            @Override
            public void setItems(List<String> items) {
            }
        });
        // Newest first with six kept: after a through g the list is g f e d c b and a has dropped
        // out; the repeated c moves to the front instead of being added twice, giving c g f e d b.
        for (String query : new String[]{"a", "b", "c", "d", "e", "f", "g", "c"}) {
            recent.storeRecentSearch(query);
        }
        assertEquals(List.of("c", "g", "f", "e", "d", "b"), recent.loadRecentItems());
        assertEquals(List.of("c", "g", "f", "e", "d", "b"), heard.get(heard.size() - 1));

        Profile child = new Profile();
        child.profile_id = "child";
        // With only the child listed, the child becomes the active profile; the empty load that
        // follows shows that lists are kept by profile.
        profiles.setProfiles(List.of(child));
        assertEquals(List.of(), recent.loadRecentItems());
        recent.storeRecentSearch("cartoons");
        profiles.setProfiles(List.of(admin));
        // Clearing under the admin profile empties only the admin's list; the child's "cartoons"
        // survives, as the last assertion checks.
        recent.clearRecentSearches();
        assertEquals(List.of(), recent.loadRecentItems());
        profiles.setProfiles(List.of(child));
        assertEquals(List.of("cartoons"), recent.loadRecentItems());
    }
}
