package com.symerex.client.connect.core.datasources;

import rx.Observable;

/**
 * A source of content for a list screen, page by page: it builds its request data and turns a
 * request into the content items of the next page.
 *
 * @param <T> the request data it takes
 */
public abstract class ContentDataSource<T> {

    public enum Type {
        MOVIE,
        POPULARITY_RECOMMENDATION,
        POPULARITY_RECOMMENDATION_WITH_FALLBACK,
        FULL_SEARCH_QUERY,
        SCHEDULED_RECORDINGS
    }

    /** Items asked for a page when no limit is set. */
    public static final int DEFAULT_RESULT_LIMIT = 20;

    private final Type type;
    private int resultLimit = DEFAULT_RESULT_LIMIT;

    protected ContentDataSource(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public int getResultLimit() {
        return resultLimit;
    }

    public void setResultLimit(int resultLimit) {
        this.resultLimit = resultLimit;
    }

    /** The next page of content for the request. */
    public Observable<ContentData> getData(T requestData) {
        return createObservable(requestData);
    }

    protected abstract Observable<ContentData> createObservable(T requestData);

    public abstract T createRequestData();

    /** Forgets the pages read, so the next request starts from the first. */
    public void clear() {
    }

    public boolean hasMoreData() {
        return false;
    }

    /** Whether the source's server calls need a signed-in user. */
    public boolean requiresAuth() {
        return true;
    }

    public void setMaxResults(int maxResults) {
        resultLimit = maxResults;
    }
}
