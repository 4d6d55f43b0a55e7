/*
 * Holds the result of loading one page as a mutable record that callers fill through chained with*
 * methods, each of which stores one value and returns the same instance. Fields start as null or
 * false until set. Duration, completed and fromCache are set through plain public setters instead,
 * and fromCache is also a public field. The component id is kept by ComponentBase and is reached
 * through withComponentId2.
 */
package analytics.event;

import app.card.ComponentBase;

import androidx.annotation.NonNull;

/**
 * PageLoadEvent is used for logging Page specific load result information
 */
public class PageLoadEvent extends ComponentBase {

    private String title;
    private String pageName;
    private PageFetchEvent requestSource;
    private String url;
    /**
     * Boxed, so it stays null until setDuration is called, which keeps "never set" apart from a
     * zero duration.
     */
    private Long duration;
    private String statusCode;
    private String statusReason;
    /**
     * Public, and also reachable through setFromCache and isFromCache; both paths read and change
     * the same value.
     */
    public boolean fromCache;
    private String message;
    private CardEvent loadState;
    private boolean ended;
    private boolean completed;
    public PageLoadEvent() {
        super();
    }
    /**
     * Static factory equivalent to the no-argument constructor, so a chain can start as
     * create().withTitle(...).
     */
    public static PageLoadEvent create() {
        return new PageLoadEvent();
    }
    private void setRequestSource(PageFetchEvent requestSource) {
        this.requestSource = requestSource;
    }
    private void setLoadState(CardEvent loadState) {
        this.loadState = loadState;
    }
    public String getTitle() {
        return title;
    }
    public String getPageName() {
        return pageName;
    }
    public String getUrl() {
        return url;
    }
    public String getMessage() {
        return message;
    }
    public Long getDuration() {
        return duration;
    }
    public String getStatusCode() {
        return statusCode;
    }
    public String getStatusReason() {
        return statusReason;
    }
    public boolean isFromCache() {
        return fromCache;
    }
    /**
     * State of the page load
     *
     */
    public CardEvent getLoadState() {
        return loadState;
    }
    public boolean isEnded() {
        return ended;
    }
    public PageFetchEvent getRequestSource() {
        return requestSource;
    }
    public boolean isCompleted() {
        return completed;
    }
    /**
     * Delegates to setComponentId in ComponentBase rather than storing the id in a field of this
     * class.
     */
    public PageLoadEvent withComponentId2(@NonNull String componentId) {
        setComponentId(componentId);
        return this;
    }
    public PageLoadEvent withLoadState(@NonNull CardEvent loadState) {
        setLoadState(loadState);
        return this;
    }
    public PageLoadEvent withTitle(@NonNull String title) {
        this.title = title;
        return this;
    }
     /** Display name of the page */
    public PageLoadEvent withPageName(@NonNull String pageName) {
        this.pageName = pageName;
        return this;
    }
    public PageLoadEvent withUrl(@NonNull String url) {
        this.url = url;
        return this;
    }
    public PageLoadEvent withMessage(@NonNull String message) {
        this.message = message;
        return this;
    }
    public PageLoadEvent withStatusCode(@NonNull String statusCode) {
        setStatusCode(statusCode);
        return this;
    }
    /**
     * ended and completed are independent flags; setting one never touches the other.
     */
    public PageLoadEvent withEnded(boolean ended) {
        setEnded(ended);
        return this;
    }
    public PageLoadEvent withCompleted(boolean completed) {
        setCompleted(completed);
        return this;
    }
    public PageLoadEvent withRequestSource(@NonNull PageFetchEvent requestSource) {
        setRequestSource(requestSource);
        return this;
    }
    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }
    private void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
    private void setEnded(boolean ended) {
        this.ended = ended;
    }
    public void setDuration(Long duration) {
        this.duration = duration;
    }
    /**
     * Status reason can only be set from outside through this method, since setStatusReason is
     * private; the same holds for status code and ended.
     */
    public PageLoadEvent withStatusReason(@NonNull String statusReason) {
        setStatusReason(statusReason);
        return this;
    }
    private void setStatusReason(String statusReason) {
        this.statusReason = statusReason;
    }

}
