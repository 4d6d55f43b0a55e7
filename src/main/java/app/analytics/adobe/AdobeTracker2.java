package app.analytics.adobe;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.VisitorID;

import com.google.common.base.Strings;

import analytics.model.EncodedUrlCallback;
import app.analytics2.AnalyticsExtension;
import app.analytics2.AnalyticsManager;
import app.analytics.model.CampaignDetails;
import app.analytics.model.CampaignPageView;
import app.analytics.model.PageDetails;
import app.analytics.model.PageViewInfo;
import app.log.TmoLog;
import app.tracing.event.DataEvent;
import collector.event.data.EventData;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges the app's analytics calls to the Adobe SDK (MobileCore and Identity). Each feature runs
 * only when its flag on the AdobeTracker config is on.
 */
public class AdobeTracker2 implements AnalyticsExtension {
    private AdobeTracker config;
    /**
     * Holds the last non-null Experience Cloud ID from Identity. It stays null until a callback
     * delivers one, and a null result never clears it.
     */
    private String ecid = null;
    private String encodedUrl = null;
    /**
     * The switch in trackingNotifications matches the literals 1, 2 and 7, so these values must
     * stay in step with those case labels.
     */
    public static int LOCAL_OPEN = 1;
    public static int LOCAL_CLICK = 2;
    public static int LOCAL_IMPRESSIONS = 7;


    public AdobeTracker2(@NonNull AdobeTracker config) {
        this.config = config;
    }

    /**
     * @param identifierType      Identifier type.
     * @param identifierValue     Value of the identifier to be synced.
     * @param authenticationState Authentication {@link VisitorID.AuthenticationState} of the user
     */
    public void setSyncIdentifier(String identifierType, String identifierValue, VisitorID.AuthenticationState authenticationState) {
        Identity.syncIdentifier(identifierType, identifierValue, authenticationState);
    }

    /**
     * Sends the given user info to Adobe
     * @param mappingInfo
     * @usage send user info to Adobe
     */
    public void collectPII(Map<String, String> mappingInfo) {
        MobileCore.collectPii(mappingInfo);
    }

    /**
     * Send lifecycle events to adobe
     * @param state "analytics.lifecycle.foreground_start" or "analytics.lifecycle.foreground_stop"
     * @param mappingInfo maps the data from your app to the mappingInfo and share with Adobe
     */
    @Override
    public void sendLifeCycleEvent(@NonNull String state, @NonNull Map<String, String> mappingInfo) {
        // Send lifecycle events to adobe
        if (config.getTrackLifeCycleEvents()) {
            // Any other state string is ignored. The stop case does not pass mappingInfo on.
            switch (state) {
                case "analytics.lifecycle.foreground_start":
                    MobileCore.lifecycleStart(mappingInfo);
                    break;

                case "analytics.lifecycle.foreground_stop":
                    MobileCore.lifecyclePause();
                    break;
            }
        }
    }

    @Override
    public void encodeURL(String url, EncodedUrlCallback encodedUrlCallback) {
        // When identify is disabled the callback is never invoked, so callers must not wait on it.
        if (config.isIdentifyEnabled()) {
            Identity.appendVisitorInfoForURL(url, new AdobeCallback<String>() {
                @Override
                public void call(String appendedUrl) {
                    encodedUrl = appendedUrl;
                    if (encodedUrlCallback != null) {
                        encodedUrlCallback.encodedUrl(encodedUrl);
                    }
                }
            });
        }
    }

    @Override
    public String experienceCloudId() {
        // Returns whatever ecid holds when this call returns, which is null until some callback
        // has delivered an id. The fetch here refreshes the cache for later calls.
        if (config.isIdentifyEnabled()) {
            Identity.getExperienceCloudId(new AdobeCallback<String>() {
                @Override
                public void call(String ecid1) {
                    // Null results are dropped so an earlier id survives. A non-null id is also
                    // mirrored into AnalyticsManager.
                    if (ecid1 != null) {
                        ecid = ecid1;
                        AnalyticsManager.getInstance().experienceCloudId = ecid;
                    }
                }
            });
        }
        return ecid;
    }

    /**
     * Sends the advertising Id to Adobe
     * @param advertiserId
     */
    @Override
    public void sendAdvertisingInfo(String advertiserId) {
        // The advertiser id is logged and sent only when sharing is enabled.
        if (config.shareAdvertisingIDFeatureEnabled()) {
            TmoLog.d("Adobe_AdvertisingID : %s", advertiserId);
            MobileCore.setAdvertisingIdentifier(advertiserId);
        }
    }

    /**
     * Attaches the ECID to the event data of the dataEvent before flattening.
     *
     * @param dataEvent
     */

    private void attachExperienceCloudId(DataEvent dataEvent) {
        // Only CampaignPageView event data receives the id, and the id passed may still be null.
        CampaignDetails campaignData = getAdobeEventData(dataEvent);
        if (campaignData != null) {
            campaignData.withExperienceCloudId(ecid);
        }
    }

    /**
     * @param dataEvent -- The source of type DataEvent
     * @return boolean
     * Send event to Adobe based on the DataEvent type
     * 1. Validate if Adobe is enabled in the config
     * 2. Attach the ECID to the event data
     * 3. Check if the dataEvent is an Adobe candidate event and flatten it
     * 4. Apply the location and Ipaddress sharing settings to the eventData
     * 5. Send the event to respective Adobe  function (trackState or trackAction)
     */
    @Override
    public boolean sendEventToAdobe(DataEvent dataEvent) {
        // Returns true only when the event was handed to trackAction or trackState.
        if (config.isEnabled() && dataEvent != null) {

            // This runs before the candidate check, so the event's data is modified even when
            // nothing is sent.
            attachExperienceCloudId(dataEvent);

            if (config.isAdobeCandidateEvent(dataEvent)) {

                Map<String, String> eventData = AdobeEventFlattener.flattenEventToAdobeFormat(dataEvent);

                if (eventData != null) {
                    // The key is written even when ecid is null.
                    addExperienceCloudId(eventData);

                    // The action check comes first, so an event type listed as both action and
                    // state is sent as an action.
                    if (config.isActionEvent(dataEvent)) {
                        // pIIData edits eventData in place and returns the same map.
                        eventData = pIIData(eventData);
                        AdobeEventFlattener.printAdobeEvent(dataEvent.getEventType(), eventData);
                        MobileCore.trackAction(dataEvent.getEventType(), eventData);
                        return true;
                    } else if (config.isStateEvent(dataEvent)) {
                        eventData = pIIData(eventData);
                        AdobeEventFlattener.printAdobeEvent(dataEvent.getEventType(), eventData);
                        String sourcePageId = getSourcePageId(dataEvent);
                        // Falls back to the event type when there is no usable source page id.
                        String  stateName = sourcePageId != null ? sourcePageId : dataEvent.getEventType();
                        MobileCore.trackState(stateName, eventData);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void addExperienceCloudId(Map<String, String> eventData) {
        eventData.put("adobe_app_event.event_data.experience_cloud_id", ecid);
    }

    /**
    @return Adobe source pageview id
     If the source page view reference is available and has a pageId, return the pageId.
     Otherwise return null, so the eventType is used as state name.
     */

    private String getSourcePageId(DataEvent dataEvent) {
        String sourcePageId = null;
        CampaignPageView eventData = getAdobeEventData(dataEvent);
        // A pageId that is null or empty counts as missing.
        if (eventData != null && PageViewInfo.class.isInstance(eventData.getSourcePageViewReference())) {
            PageDetails sourceReference = eventData.getSourcePageViewReference();
            if(!Strings.isNullOrEmpty(sourceReference.getPageId())){
                sourcePageId = sourceReference.getPageId();
            }
        }
        return sourcePageId ;
    }

    /**
     * 1. if ShareUserLocationEnabled is false, then  remove the user location info
     * 2. if IpaddressEnabled is true, then add Ipaddress to the Adobe data
     * @param eventPIIData -- map data from DataEvent
     * @return eventPIIData - PII data after applying the sharing settings
     */
    public Map pIIData(Map eventPIIData) {

        if (!config.shareUserLocationFeatureEnabled()) {
            eventPIIData.remove("adobe_app_event.location_lat");
            eventPIIData.remove("adobe_app_event.location_long");
        }

        if (config.shareUserIPAddressFeatureEnabled()) {
            eventPIIData.put("adobe_app_event.ipv4", config.getIpAddress());
        }

        return eventPIIData;
    }

    /**
    * @param dataEvent
    * returns adobe format EventData.
    */
    private CampaignPageView getAdobeEventData(DataEvent dataEvent) {
        EventData eventData = dataEvent.getEventData();
        // isInstance is false for null, so events without data yield null.
        if (CampaignPageView.class.isInstance(eventData)) {
            return (CampaignPageView) eventData;
        }
        return null;
    }

    /*
     Tracks the local notification interaction (open, click or impression) carried by the receiver intent.
     An open is tracked as a click followed by an open.
    */
    public void trackingNotifications(@NonNull Intent receiverIntent, int messageType) {
        // An interaction is tracked only when the intent carries a NOTIFICATION_USER_INFO map with
        // both deliveryId and broadlogId. Message types other than 1, 2 and 7 are ignored.
        Bundle extras = receiverIntent.getExtras();
        if (extras != null) {
            HashMap<String, String> notifyInfo = (HashMap<String, String>) extras.get("NOTIFICATION_USER_INFO");
            if (notifyInfo != null) {
                String deliveryId = notifyInfo.get("deliveryId");
                String broadlogId = notifyInfo.get("broadlogId");
                HashMap<String, String> trackingActionData = new HashMap<>();
                if (deliveryId != null && broadlogId != null) {
                    trackingActionData.put("deliveryId", deliveryId);
                    trackingActionData.put("broadlogId", broadlogId);
                    switch (messageType) {
                        case 1:
                            trackingActionData.put("action", String.valueOf(LOCAL_CLICK));
                            sendTrackingAction(trackingActionData);
                            // The same map is reused, so this put replaces the click action: type
                            // 1 sends action 2, then action 1.
                            trackingActionData.put("action", String.valueOf(LOCAL_OPEN));
                            sendTrackingAction(trackingActionData);
                            break;
                        case 2:
                            trackingActionData.put("action", String.valueOf(LOCAL_CLICK));
                            sendTrackingAction(trackingActionData);
                            break;
                        case 7:
                            trackingActionData.put("action", String.valueOf(LOCAL_IMPRESSIONS));
                            sendTrackingAction(trackingActionData);
                            break;
                    }
                }
            }
        }
    }

    private void sendTrackingAction(HashMap<String, String> trackingActionData) {
        // Every notification interaction goes out under the single action name "tracking".
        MobileCore.trackAction("tracking", trackingActionData);
    }
}
