/*
 * Holds Adobe settings read from JSON through Gson annotations: extension registration and sharing
 * flags, an app id or environment name, and lists of state and action event configs. On first use,
 * the two lists are indexed by event type into lookup maps. isStateEvent, isActionEvent,
 * getAdobeEventForEvent and isCandidateAdobeEvent build the maps first if needed;
 * getCampaignIdRequired does not. isCandidateAdobeEvent combines list membership, the per-event
 * campaign id requirement and whether the event data carries a campaign id. Each map is built
 * once, from whatever list is set at that moment.
 */
package app.analytics.adobe.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.CampaignDetails;
import app.text.StringUtils;
import app.tracing.event.DataEvent;
import collector.event.data.EventData;

import java.util.HashMap;
import java.util.List;

public  class AdobeConfig {

    /**
     * These boxed flags stay null when their JSON keys are absent, and the getters return them as
     * they are, so any caller that unboxes them must allow for null.
     */
    @SerializedName("register_campaign_extension")
    private Boolean registerCampaignExtension;

    @SerializedName("register_signal_extension")
    private Boolean registerSignalExtension;

    @SerializedName("register_user_profile_extension")
    private Boolean registerUserProfileExtension;

    @SerializedName("register_analytics_extension")
    private Boolean registerAnalyticsExtension;

    @SerializedName("register_identity_extension")
    private Boolean registerIdentityExtension;

    @SerializedName("register_lifecycle_extension")
    private Boolean registerLifecycleExtension;


    @SerializedName("track_lifecycle_metrics")
    private Boolean trackLifecycleMetrics;

    @SerializedName("share_ip_address")
    private Boolean shareIpAddress;

    @SerializedName("share_advertising_id")
    private Boolean shareAdvertisingId;

    @SerializedName("share_user_location")
    private Boolean shareUserLocation;

    /**
     * This field has no SerializedName, so its JSON key comes from Gson's field naming; Expose
     * only matters if the Gson instance excludes unexposed fields.
     */
    @Expose
    private Boolean enabled;

    /**
     * When set, this takes precedence over the environment-based lookup in getAppId.
     */
    @SerializedName("app_id")
    private String appId;

    @SerializedName("environment")
    private String environment;

    @SerializedName("action_events")
    private List<ActionEventConfig> actionEvents;

    @SerializedName("state_events")
    private List<StateEventConfig> stateEvents;

    /**
     * These must stay final with literal initializers because the switch in
     * getLaunchIdForEnvironment uses them as case labels, and case labels need compile-time
     * constants.
     */
    private final String developmentEnv = "development";
    private final String stagingEnv = "staging";
    private final String productionEnv = "production";

    /**
     * Both maps are keyed by event type and built by initialize from the matching list; each stays
     * null until then, and also stays null when its list is null.
     */
    private HashMap<String, EventConfig> stateEventMap = null;
    private HashMap<String, EventConfig> actionEventMap = null;

    /**
     * This only guards the lazy calls. A direct call to initialize still runs, but it never
     * rebuilds a map that already exists.
     */
    private boolean initialized = false;

    /**
     * Returns null for any name other than the three environments. env must be non-null here,
     * because switching on a null String throws NullPointerException.
     */
    private String getLaunchIdForEnvironment(String env) {

        String launchId = null;
        switch(env) {
            case developmentEnv:
                launchId = "YOUR_ADOBE_LAUNCH_APP_ID_DEVELOPMENT";
                break;
            case stagingEnv:
                launchId = "YOUR_ADOBE_LAUNCH_APP_ID_STAGING";
                break;
            case productionEnv:
                launchId = "YOUR_ADOBE_LAUNCH_APP_ID_PRODUCTION";
                break;
        }

        return launchId;
    }

    public List<ActionEventConfig> getActionEvents() {
        return actionEvents;
    }

    /**
     * The state map takes precedence over the action map. Returns null when neither map lists the
     * type; a config without action events has no action map.
     */
    public EventConfig getAdobeEventForEvent(DataEvent dataEvent) {
        if (!initialized) {
            initialize();
        }

        EventConfig adobeEvent = null;

        if (stateEventMap != null && stateEventMap.containsKey(dataEvent.getEventType())) {
            adobeEvent = stateEventMap.get(dataEvent.getEventType());
        } else if (actionEventMap != null && actionEventMap.containsKey(dataEvent.getEventType())) {
            adobeEvent = actionEventMap.get(dataEvent.getEventType());
        }

        return adobeEvent;
    }

    public String getAppId() {
        if (appId != null) {
            return appId;
        }

        // The environment lookup is used only when app_id is absent; for example, environment
        // "staging" with no app_id returns the staging launch id.
        return getLaunchIdForEnvironment(environment);
    }

    /**
     * This does not call initialize, and it returns false while neither map is built. A type
     * in neither map requires a campaign id. A listed event with no campaign_id_required value
     * fails when the null Boolean is unboxed.
     */
    public boolean getCampaignIdRequired(DataEvent dataEvent) {
        boolean campaignIdRequired = false;

        if (dataEvent != null && (stateEventMap != null || actionEventMap != null)) {
            // The precedence matches getAdobeEventForEvent: when a type appears in both maps, the
            // state entry's flag decides.
            EventConfig config = stateEventMap != null ? stateEventMap.get(dataEvent.getEventType()) : null;
            if (config != null) {
                campaignIdRequired = config.getCampaignIdRequired();
            } else {
                config = actionEventMap != null ? actionEventMap.get(dataEvent.getEventType()) : null;
                if (config == null) {
                    campaignIdRequired = true;
                } else {
                    campaignIdRequired = config.getCampaignIdRequired();
                }
            }
        }

        return campaignIdRequired;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getRegisterAnalyticsExtension() {
        return registerAnalyticsExtension;
    }

    public Boolean getRegisterCampaignExtension() {
        return registerCampaignExtension;
    }

    public Boolean getRegisterIdentityExtension() {
        return registerIdentityExtension;
    }

    public Boolean getRegisterLifecycleExtension() {
        return registerLifecycleExtension;
    }

    public Boolean getRegisterSignalExtension() {
        return registerSignalExtension;
    }

    public Boolean getRegisterUserProfileExtension() {
        return registerUserProfileExtension;
    }

    public Boolean getShareAdvertisingId() {
        return shareAdvertisingId;
    }

    public Boolean getShareIpAddress() {
        return shareIpAddress;
    }

    public Boolean getShareUserLocation() {
        return shareUserLocation;
    }

    public List<StateEventConfig> getStateEvents() {
        return stateEvents;
    }

    public Boolean getTrackLifecycleMetrics() {
        return trackLifecycleMetrics;
    }

    /**
     * Returns true only when the event data is a CampaignDetails whose campaign id is neither null
     * nor empty; any other data, including null data or a null event, gives false.
     */
    public boolean hasCampaignId(DataEvent dataEvent) {
        boolean hasCampaignId = false;

        if (dataEvent != null) {
            EventData eventData = dataEvent.getEventData();
            if (eventData != null) {
                if (CampaignDetails.class.isInstance(eventData)) {
                    CampaignDetails cd = (CampaignDetails) eventData;
                    if (StringUtils.notNullOrEmpty(cd.getCampaignId())) {
                        hasCampaignId = true;
                    }
                }
            }
        }
        return hasCampaignId;
    }

    public void initialize() {
        // If two entries share an event type, the later one overwrites the earlier one in the map,
        // so the last listed config for a type is the one used.
        if (stateEventMap == null && stateEvents != null) {
            stateEventMap = new HashMap<>();
            for (int i = 0; i < stateEvents.size(); i++) {
                EventConfig eventConfig = stateEvents.get(i);
                stateEventMap.put(eventConfig.getEventType(), eventConfig);
            }
        }

        // The action list is indexed the same way, independently of whether a state list exists.
        if (actionEventMap == null && actionEvents != null) {
            actionEventMap = new HashMap<>();
            for (int i = 0; i < actionEvents.size(); i++) {
                EventConfig eventConfig = actionEvents.get(i);
                actionEventMap.put(eventConfig.getEventType(), eventConfig);
            }
        }

        // The flag is set even when both lists are null, so the lazy callers stop retrying. A list
        // assigned through a setter afterwards is indexed only if its map is still null and
        // initialize is then called directly.
        initialized = true;
    }

    /**
     * A null event, or a config with no action list, gives false.
     */
    public boolean isActionEvent(DataEvent dataEvent) {
        if (!initialized) {
            initialize();
        }

        boolean actionEvent = false;

        if (dataEvent != null && actionEventMap != null) {
            actionEvent = actionEventMap.containsKey(dataEvent.getEventType());
        }

        return actionEvent;
    }

    /**
     * Example: a type listed as a state event with campaign_id_required true is a candidate only
     * if its data is a CampaignDetails with a campaign id such as "c1"; with the flag false, any
     * data qualifies. A null event or an unlisted type gives false.
     */
    public boolean isCandidateAdobeEvent(DataEvent dataEvent) {
        if (!initialized) {
            initialize();
        }

        boolean candidateEvent = false;

        if (isStateEvent(dataEvent) || isActionEvent(dataEvent)) {
            // Because initialize has already run above, getCampaignIdRequired sees the built maps
            // rather than taking its unbuilt-maps path, where it returns false.
            if (getCampaignIdRequired(dataEvent)) {
                if (hasCampaignId(dataEvent)) {
                    candidateEvent = true;
                }
            } else {
                candidateEvent = true;
            }
        }

        return candidateEvent;
    }

    public boolean isStateEvent(DataEvent dataEvent) {
        if (!initialized) {
            initialize();
        }

        boolean stateEvent = false;

        if (dataEvent != null && stateEventMap != null) {
            stateEvent = stateEventMap.containsKey(dataEvent.getEventType());
        }

        return stateEvent;
    }

    /**
     * This replaces only the list; an action map that is already built keeps its old entries.
     */
    public void setActionEvents(List<ActionEventConfig> actionEvents) {
        this.actionEvents = actionEvents;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setRegisterAnalyticsExtension(Boolean registerAnalyticsExtension) {
        this.registerAnalyticsExtension = registerAnalyticsExtension;
    }

    public void setRegisterCampaignExtension(Boolean registerCampaignExtension) {
        this.registerCampaignExtension = registerCampaignExtension;
    }

    public void setRegisterIdentityExtension(Boolean registerIdentityExtension) {
        this.registerIdentityExtension = registerIdentityExtension;
    }

    public void setRegisterLifecycleExtension(Boolean registerLifecycleExtension) {
        this.registerLifecycleExtension = registerLifecycleExtension;
    }

    public void setRegisterSignalExtension(Boolean registerSignalExtension) {
        this.registerSignalExtension = registerSignalExtension;
    }

    public void setRegisterUserProfileExtension(Boolean registerUserProfileExtension) {
        this.registerUserProfileExtension = registerUserProfileExtension;
    }

    public void setShareAdvertisingId(Boolean shareAdvertisingId) {
        this.shareAdvertisingId = shareAdvertisingId;
    }

    public void setShareIpAddress(Boolean shareIpAddress) {
        this.shareIpAddress = shareIpAddress;
    }

    public void setShareUserLocation(Boolean shareUserLocation) {
        this.shareUserLocation = shareUserLocation;
    }

    /**
     * This replaces only the list; a state map that is already built keeps its old entries.
     */
    public void setStateEvents(List<StateEventConfig> stateEvents) {
        this.stateEvents = stateEvents;
    }

    public void setTrackLifecycleMetrics(Boolean trackLifecycleMetrics) {
        this.trackLifecycleMetrics = trackLifecycleMetrics;
    }
}
