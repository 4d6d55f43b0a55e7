/*
 * Starts the app signed in against the stub server, with enable_vod set in the mobile config and
 * four guide items, and waits for the home screen. It then builds content sources from
 * DataSourceFactory and reads their titles. The movie search returns only "movies" items, newest
 * year first. The popularity recommendation with fallback returns the popular items when the guide
 * names some, and the fallback search's programs when it names none.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.auth.store.SharedPrefsAuthTokenStore;
import app.home.HomeActivity;
import com.google.gson.JsonObject;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.valsaro.asdk.NoExit;
import h.i.a.c.a.datasource.CombinedSearchSource;
import h.i.a.c.a.datasource.DataSourceFactory;
import h.i.a.c.a.datasource.EncodedQueryBuilder;
import h.i.a.c.a.debug.FeatureFlags;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.handlers.AggregatorHandler;
import stubs.server.handlers.CoreApiHandler;
import stubs.server.handlers.GuideHandler;

/**
 * The app's content sources after a signed-in start (no screen of the app opens them yet): the movie
 * search at the guide API, and the popularity recommendations that fall back to the search when they
 * name nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentSearchTest {

    @Test
    public void movieSearchAndRecommendationsWithTheirSearchFallback() throws Exception {
        NoExit.install();
        StubServer.start();
        // The handlers keep their data in static fields, so each is reset before this test's data
        // is served.
        CoreApiHandler.reset();
        GuideHandler.reset();
        AggregatorHandler.SCREENS.clear();
        JsonObject config = new JsonObject();
        config.addProperty("enable_vod", true);
        CoreApiHandler.CONFIG.put("mobile", config);
        GuideHandler.CONTENT.add(item("m1", "program", "Old Film", "movies", 1990));
        GuideHandler.CONTENT.add(item("m2", "vod", "New Film", "movies", 2020));
        GuideHandler.CONTENT.add(item("m3", "program", "Mid Film", "movies", 2005));
        // The series item is in another category, so no query below returns it.
        GuideHandler.CONTENT.add(item("s1", "program", "A Show", "series", 2021));
        // Stores a session stamped with the current time in seconds so the start runs signed in.
        new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        assertEquals(HomeActivity.class, Launcher.followStartedActivities(shell).getClass());

        // Expected order is by year, newest first: 2020, 2005, 1990. "A Show" is left out as a
        // series.
        assertEquals(List.of("New Film", "Mid Film", "Old Film"), titles(ContentDataSource.Type.MOVIE));

        // Set before the source is built; titles creates a new source on each call.
        FeatureFlags.setOverride(Launcher.application(), "enhanced_recommendation_api", "true");
        GuideHandler.POPULAR.add("m3");
        // With m3 named popular, only its title comes back, and nothing from the fallback.
        assertEquals(List.of("Mid Film"), titles(ContentDataSource.Type.POPULARITY_RECOMMENDATION_WITH_FALLBACK));
        GuideHandler.POPULAR.clear();
        // With no popular ids the fallback search answers with programs in movies sorted by year
        // descending: Mid Film (2005), then Old Film (1990). New Film is a vod item, so
        // ofType(PROGRAM) leaves it out.
        assertEquals(List.of("Mid Film", "Old Film"), titles(ContentDataSource.Type.POPULARITY_RECOMMENDATION_WITH_FALLBACK));
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(ContentDataSource.Type type) {
        ContentDataSource<Object> source = (ContentDataSource<Object>) DataSourceFactory.createSource(type);
        Object request = source.createRequestData();
        // For the combined source, both inner requests are narrowed to the movies category. The
        // original request is narrowed through its query map, and the fallback is also limited to
        // programs sorted by year descending.
        if (request instanceof CombinedSearchSource) {
            ((EncodedQueryBuilder) ((CombinedSearchSource) request).getOriginalRequest()).getQueryParamsMap().put("category", "movies");
            ((SearchRequest) ((CombinedSearchSource) request).getFallbackRequest()).addQuery("category", "movies")
                    .ofType(SearchRequest.RefType.PROGRAM).sortBy("year", "desc");
        }
        List<String> titles = new ArrayList<>();
        // toList gathers every emitted item into one list, and single blocks until that list
        // arrives.
        for (ContentData data : source.getData(request).toList().toBlocking().single()) {
            titles.add(data.getTitle());
        }
        return titles;
    }

    private static Map<String, Object> item(String id, String type, String title, String category, int year) {
        return Map.of("ref_id", id, "ref_type", type, "title", title, "category", category, "year", year);
    }
}
