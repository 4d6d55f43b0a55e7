/*
 * Holds one lifecycle analytics event together with the fluent EventBuilder that fills it. Builder
 * setters set plain fields, and the start and stop setters also write or read timestamps in the
 * PageStateCache singleton, keyed by UUIDs or by page id and class name. Because those timers live
 * in the shared cache, a start call and its matching stop call can run on two different builders.
 * build() copies the builder into an AnalyticsEvent2 and hands it, with the event type, to
 * EventTracker, while returnJsonObject() only serializes it. toJson relies on Gson reflection over
 * the fields, so the JSON keys are the field names.
 */
package analytics.event;

import app.analytics2.CampaignHolder;
import app.tracking.PageStateCache;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

/**
 * Lifecycle analytics event, created by {@link EventBuilder} and serialized to JSON with Gson.
*/
public class AnalyticsEvent2 {

    /**
     * Gson writes each of these fields under its own name. With the default builder a null String
     * or Long is left out of the JSON, while the boolean and int fields always appear, as false or
     * 0 when unset.
     */
    private String activityClassName;
    private String cardId;
    private String cardRenderUuid;
    /**
     * Filled from the builder's foregroundSessionId, which only setForegroundStart assigns, so
     * other events carry no clientEventUuid key.
     */
    private String clientEventUuid;
    private String componentId;
    private String externalCampaignId;

    private String deepLinkDestination;
    private String deepLinkRedirect;

    /**
     * Milliseconds from a timer start to a stop call, or a value passed to setDuration. It stays
     * null, and so is absent from the JSON, when neither ran.
     */
    private Long duration;
    private boolean downloadState;

    private String pageId;
    private String pageType;

    private boolean sessionStarted;

    private int statusCode;
    private String statusReason;

    private String cardBackground;
    private String variantId;
    private String webUrl;

    /**
     * Copies the builder's values one to one. eventType and the builder's UUID timer keys are not
     * copied, so they never reach the JSON.
     */
    public AnalyticsEvent2(EventBuilder event) {

        activityClassName   = event.activityClassName;
        cardBackground      = event.cardBackground;
        cardId              = event.cardId;
        cardRenderUuid      = event.cardRenderUuid;
        clientEventUuid     = event.foregroundSessionId;
        componentId         = event.componentId;
        deepLinkDestination = event.deepLinkDestination;
        deepLinkRedirect    = event.deepLinkRedirect;
        downloadState       = event.downloadState;
        duration            = event.duration;
        externalCampaignId  = event.externalCampaignId;
        pageId              = event.pageId;
        pageType            = event.pagetype;
        sessionStarted      = event.sessionStarted;
        statusCode          = event.statusCode;
        statusReason        = event.statusReason;
        variantId           = event.variantId;
        webUrl              = event.webUrl;
    }

    /**
     * Each setter returns this. Setters that start or stop timers act on the shared cache at the
     * moment they are called, so order within a chain matters: the UUID or page id key must be set
     * before the start or stop call that uses it.
     */
    public static class EventBuilder {

        /**
         * Singleton shared with every other builder. It holds the start times and the page-id and
         * class-name to UUID maps that link a start event to its later stop event.
         */
        private PageStateCache tracker = PageStateCache.getInstance();

        //Duration reported when no start time was tracked for the UUID
        private long _defaultDuration = 0L;

        private String activityClassName;
        private String cardBackground;
        private String cardId;
        private String cardRenderUuid;
        private String componentId;
        private String deepLinkDestination;
        private String deepLinkRedirect;
        private String eventType;
        private String externalCampaignId;
        private String foregroundSessionId;
        private String pageId;
        private String pagetype;
        private String statusReason;
        private String variantId;
        private String webUrl;

        /**
         * cardUuid, foregroundUuid and serviceUuid serve only as timer keys for the matching start
         * and stop setters and are not copied into the event.
         */
        private UUID cardUuid;
        private UUID foregroundStartUuid;
        private UUID foregroundUuid;
        private UUID serviceUuid;

        private boolean downloadState;
        private boolean sessionStarted;

        private int statusCode;


        private Long duration;

        /**
         * Returns elapsed milliseconds since the start time the cache holds for uuid: a stored
         * start of 1000 and a current time of 1500 give 500. With no stored start the result is 0
         * rather than null.
         */
        private Long durationSince(@NonNull UUID uuid) {
            final Long start = tracker.getTime(uuid);
            if (start != null) {
                return System.currentTimeMillis() - start;
            } else {
                return _defaultDuration;
            }
        }

        public EventBuilder() {
        }

        public EventBuilder(@NonNull String pageId, @NonNull String eventType) {
            this.pageId = pageId;
            this.eventType = eventType;
        }

        //Creates the event and hands it to the event tracker as a lifecycle event of the set type
        public void build() {
            // A fresh event is built from the current builder state on each call, and eventType
            // travels beside the event rather than inside it.
            EventTracker.getInstance().lifeCycleEvent(eventType, new AnalyticsEvent2(this));
        }

        //Methods used for setting timers and UUIDs
        private void trackActivityStart() {
            // Each call binds a new UUID to the class name and starts its timer, so a later
            // setActivityDestroy(String) for the same class name measures from this moment.
            UUID activityUUID = UUID.randomUUID();
            tracker.setFetchUUID(activityClassName, activityUUID);
            tracker.setTimeTracker(activityUUID);
        }

        private void trackPageFetchStart() {
            UUID fetchUuid = UUID.randomUUID();
            UUID pageUuid = UUID.randomUUID();
            // pagetype is read here, so setPagetype must run before setPageFetchStart for the
            // cache to store the type.
            tracker.setPageIdFromExist(pageId);
            tracker.setPageType(pageId, this.pagetype);
            // The fetch UUID keys the timer and is mapped to the page id, which lets
            // setPageFetchStop find the start time from the page id alone. The separate page UUID
            // is later looked up by page id when a source page view is built.
            tracker.setTimeTracker(fetchUuid);
            tracker.setFetchUUID(pageId, fetchUuid);
            tracker.setPageUUID(pageId, pageUuid);
        }

        //Methods used for setting individual parameter values
        public EventBuilder campaignId(@NonNull String campaignId) {
            // Stored in the CampaignHolder singleton, not on this builder, so it does not appear
            // in this event's JSON; setExternalCampaignId sets the field that does.
            CampaignHolder.getInstance().setCampaignId(campaignId);
            return this;
        }

        public EventBuilder cardBackground(@Nullable String cardBackground) {
            this.cardBackground = cardBackground;
            return this;
        }

        public EventBuilder componentId(@NonNull String componentId) {
            this.componentId = componentId;
            return this;
        }

        public JsonObject returnJsonObject(){
            // Serializes without calling EventTracker, so nothing is sent and no timer changes
            // beyond what earlier setters already did.
            return new AnalyticsEvent2(this).toJson();
        }

        public EventBuilder setActivityClassName(@NonNull String activityClassName) {
            this.activityClassName = activityClassName;
            // Side effect: besides setting the field, this starts a new activity timer for the
            // class name, so every chain that sets the class name also starts one.
            trackActivityStart();
            return this;
        }

        public EventBuilder setActivityDestroy(@NonNull String activityClassName) {
            // Reads the UUID that setActivityClassName bound to this class name; the
            // activityClassName field itself is not set here.
            final UUID activityDestroyUuid = tracker.getFetchUUID(activityClassName);
            this.duration = (durationSince(activityDestroyUuid));
            return this;
        }

        @Deprecated
        public EventBuilder setActivityDestroy(@NonNull UUID activityDestroyUuid) {
            // Measures from a caller-supplied UUID instead of the one bound to a class name.
            this.duration = (durationSince(activityDestroyUuid));
            return this;
        }

        @Deprecated
        public EventBuilder setActivityLaunch(UUID activityLaunchUuid) {
            // Starts a timer keyed by the caller's UUID without any class-name mapping; it pairs
            // with the UUID overload of setActivityDestroy.
            tracker.setTimeTracker(activityLaunchUuid);
            return this;
        }

        public EventBuilder setCardId(@NonNull String cardId) {
            this.cardId = cardId;
            return this;
        }

        public EventBuilder setCardLoadStart() {
            // cardUuid must already be set through setCardUUID, and setCardLoadStop reads the
            // timer under the same UUID.
            tracker.setTimeTracker(cardUuid);
            return this;
        }

        public EventBuilder setCardLoadStop() {
            this.duration = (durationSince(cardUuid));
            return this;
        }

        public EventBuilder setCardRenderUuid(@NonNull String cardRenderUuid) {
            this.cardRenderUuid = cardRenderUuid;
            return this;
        }

        public EventBuilder setCardUUID(@NonNull UUID cardUuid) {
            this.cardUuid = cardUuid;
            return this;
        }

        public EventBuilder setDeepLinkDestination(@NonNull String destination) {
            this.deepLinkDestination = destination;
            return this;
        }

        public EventBuilder setDeepLinkRedirect(@NonNull String redirect) {
            this.deepLinkRedirect = redirect;
            return this;
        }

        public EventBuilder setDownloadState(boolean downloadState) {
            this.downloadState = downloadState;
            return this;
        }

        public EventBuilder setDuration(Long duration) {
            this.duration = duration;
            return this;
        }

        public EventBuilder setEventType(@NonNull String eventType) {
            this.eventType = eventType;
            return this;
        }

        public EventBuilder setExternalCampaignId(@NonNull String externalCampaignId) {
            this.externalCampaignId = externalCampaignId;
            return this;
        }

        public EventBuilder setForegroundStart() {
            // A new random id per foreground start becomes the event's clientEventUuid. The timer
            // itself is keyed by foregroundUuid, which must be set first.
            foregroundSessionId = UUID.randomUUID().toString();
            tracker.setTimeTracker(foregroundUuid);
            return this;
        }

        public EventBuilder setForegroundStop() {
            // foregroundSessionId is not assigned here, so a stop event carries no
            // clientEventUuid.
            this.duration = (durationSince(foregroundUuid));
            return this;
        }

        public EventBuilder setForegroundUUID(UUID foregroundUuid) {
            this.foregroundUuid = foregroundUuid;
            return this;
        }

        public EventBuilder setIsSessionStarted(boolean sessionStarted) {
            this.sessionStarted = sessionStarted;
            return this;
        }

        public EventBuilder setPageFetchStart() {
            trackPageFetchStart();
            return this;
        }

        public EventBuilder setPageFetchStop(int statusCode, @NonNull String statusReason) {
            this.statusCode = statusCode;
            this.statusReason = statusReason;
            // Duration is set only if a fetch start was recorded for this page id. Otherwise it
            // stays null and is omitted, unlike the other stop setters, which fall back to 0.
            if (tracker.getFetchUUID(pageId) != null) {
                this.duration = (durationSince(tracker.getFetchUUID(pageId)));
            }
            return this;
        }

        public EventBuilder setPagetype(@NonNull String pagetype) {
            this.pagetype = pagetype;
            return this;
        }

        public EventBuilder setServiceStart() {
            // serviceUuid must come from setServiceUUID beforehand, and setServiceStop reads the
            // same key.
            tracker.setTimeTracker(serviceUuid);
            return this;
        }

        public EventBuilder setServiceStop() {
            duration = durationSince(serviceUuid);
            return this;
        }

        public EventBuilder setServiceUUID(UUID serviceUuid) {
            this.serviceUuid = serviceUuid;
            return this;
        }

        public EventBuilder setVariantId(@NonNull String variantId) {
            this.variantId = variantId;
            return this;
        }

        public EventBuilder setWebUrl(@NonNull String webUrl) {
            this.webUrl = webUrl;
            return this;
        }
    }

    /**
     * Gson serializes the fields directly, so these getters do not shape the JSON. The get and is
     * forms of downloadState and sessionStarted return the same values.
     */
    public String getActivityClassName() { return activityClassName; }
    public String getCardBackground() { return cardBackground; }
    public String getCardId() { return cardId; }
    public String getCardRenderUuid() { return cardRenderUuid; }
    public String getClientEventUUID() { return clientEventUuid; }
    public String getComponentId() { return componentId; }
    public String getDeepLinkDestination() { return deepLinkDestination; }
    public String getDeepLinkRedirect() { return deepLinkRedirect; }
    public boolean getDownloadState() { return downloadState; }
    public Long getDuration() { return duration; }
    public String getExternalCampaignId() { return externalCampaignId; }
    public String getPageId() { return pageId; }
    public String getPageType() { return pageType; }
    public boolean getSessionStarted() { return sessionStarted; }
    public int getStatusCode() { return statusCode; }
    public String getStatusReason() { return statusReason; }
    public String getVariantId() { return variantId; }
    public String getWebUrl() { return webUrl; }
    public boolean isDownloadState() { return downloadState; }
    public boolean isSessionStarted() { return sessionStarted; }

    public JsonObject toJson(){
        final GsonBuilder builder = new GsonBuilder();
        final Gson gson = builder.create();
        // Uses a default Gson instance, which omits null fields; the string is then parsed back
        // into a JsonObject tree.
        final String jsonEvent = gson.toJson(this);
        return (JsonObject) new JsonParser().parse(jsonEvent);
    }
}
