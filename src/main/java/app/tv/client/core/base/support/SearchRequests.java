package app.tv.client.core.base.support;

import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.SearchHitDetails;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Guide searches that return every hit, page after page.
 */
public final class SearchRequests {

    private SearchRequests() {
    }

    /**
     * Pages through the search until the total is reached or a page is empty and emits one
     * response with all hits. A non-empty shared names the shared data set to search as well.
     */
    public static Observable<SearchHitDetails.Response> getAllSearchResultsWithShared(GuideAPI guideApi, Map<String, String> params, String shared) {
        Map<String, String> query = new HashMap<>(params);
        if (shared != null && !shared.isEmpty()) {
            query.put("shared", shared);
        }
        SearchHitDetails.Response all = new SearchHitDetails.Response();
        return fetchFrom(guideApi, query, 0, all);
    }

    private static Observable<SearchHitDetails.Response> fetchFrom(GuideAPI guideApi, Map<String, String> query, int offset, SearchHitDetails.Response all) {
        return guideApi.search(query, offset).concatMap(page -> {
            all.hits.addAll(page.hits);
            all.total = page.total;
            if (page.hits.isEmpty() || all.hits.size() >= page.total) {
                return Observable.just(all);
            }
            return fetchFrom(guideApi, query, all.hits.size(), all);
        });
    }
}
