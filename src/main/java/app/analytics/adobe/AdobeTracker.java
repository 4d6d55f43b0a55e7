/*
 * Decides whether an analytics event may go to Adobe and sets up the Adobe Mobile SDK. A Builder
 * parses the Adobe configuration from JSON. When that configuration is enabled, the Builder
 * configures MobileCore, registers the chosen extensions and records the sharing flags; build()
 * passes the builder to the private constructor, which starts MobileCore. isAdobeCandidateEvent
 * asks the configuration whether an event qualifies, and eventHasNotBeenSentToAdobe then counts
 * sends in eventCounts. Each count is kept under a key that joins the event type with a uuid
 * picked by the configured uuid type. Helpers read page identity, source page view and campaign id
 * from event data by reflection, so any event data class with the matching public method works.
 */
package app.analytics.adobe;

import android.app.Application;

import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.Campaign;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.InvalidInitException;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.LoggingMode;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.MobilePrivacyStatus;
import com.adobe.marketing.mobile.Signal;
import com.adobe.marketing.mobile.UserProfile;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import androidx.annotation.NonNull;

import h.l.l.a.c.session.ActivationState;

import app.analytics.adobe.config.AdobeConfig;
import app.analytics.adobe.config.ConditionDetails;
import app.analytics.adobe.config.EventConfig;
import app.analytics.adobe.config.ShareCondition;
import app.analytics.model.CampaignPageView;
import app.analytics.model.PageDetails;
import app.analytics.model.PageViewInfo;
import app.model.dto.ControlElement;
import app.log.TmoLog;
import app.tracing.event.DataEvent;
import collector.event.data.EventData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Decides which analytics events are sent to Adobe and how often, based on the Adobe configuration.
 * Instances are created through AdobeTracker.Builder.
 */
public class AdobeTracker {

    /**
     * Copied from the builder; true only when the configuration asked for the Identity extension.
     */
    private boolean identifyEnabled;
    /**
     * Copied from the builder; stays false when configure never ran.
     */
    private boolean trackLifecycleEvents;
    private String appId;
    /**
     * Site-local address found during configuration, or null when IP sharing is off or none was
     * found.
     */
    private String ipAddress;

    /**
     * Mutable send count for one key; as an inner class, each instance belongs to the tracker that
     * creates it.
     */
    public class SendCounter {
        public int count;
        private SendCounter() { count = 0; }
    };

    /**
     * Maps keys from buildEventKey, such as page_view-abc, to how many sends have been allowed.
     * Entries are only added and updated here, so counts last as long as the tracker.
     */
    private Map<String, SendCounter> eventCounts;

    /**
     * Kept so the share*FeatureEnabled methods can read the builder's flags.
     */
    private Builder builder;

    /**
     * Null when the settings were absent or could not be parsed; each method here that uses it
     * checks for null first.
     */
    public AdobeConfig adobeConfig;

    /**
     * An AdobeTracker is never made directly.  Configure the object and then call build().
     */
    private AdobeTracker(Builder builder) {
        adobeConfig = null;
        eventCounts = new HashMap<>();

        appId = builder.appId;
        identifyEnabled = builder.identityEnabled;
        trackLifecycleEvents = builder.trackLifecycleEvents;
        this.builder = builder;
        adobeConfig = builder.config;
        ipAddress = builder.ipAddress;

        try {
            // Runs even when the configuration was disabled and configure never ran; any exception
            // is logged so the tracker is still built.
            MobileCore.start(null);
        } catch(Exception e) {
            TmoLog.e(e.getLocalizedMessage());
        }
    }


    /**
     * Returns the PageDetails exposed by getPageIdentity() on the given event data, or null.
     */
    private PageDetails findPageIdentity(EventData root) {
        // getMethod finds only public methods, inherited ones included. A missing method, a result
        // that is not PageDetails, or a failing call all leave null; the exceptions are logged.
        PageDetails result = null;
        Object pageObjectRef = null;

        if (root != null) {
            try {
                Method method = root.getClass().getMethod("getPageIdentity");
                pageObjectRef = method.invoke(root);
                if (pageObjectRef != null && pageObjectRef instanceof PageDetails) {
                    result = (PageDetails)pageObjectRef;
                }
            } catch (NoSuchMethodException nsme) {
                TmoLog.e("No such method exception.");
            } catch (SecurityException se) {
                TmoLog.e("Security exception try to test for campaign id. Should not happen.");
            } catch (IllegalAccessException iae) {
                TmoLog.e("IllegalAccesssException checking for Campaign id.");
            }catch (InvocationTargetException ite){
                TmoLog.e("InvocationTargetException trying to check for Campiagn.");
            }
        }
        return result;
    }


    /**
     * Builds the key used to count sent events from the event type and the uuid named by keyRef.
     */
    private String buildEventKey(DataEvent root, String keyRef) {
        String key = null;
        String uuid = "";

        // All three values must be present. The keyRef check also keeps the string switch below
        // from throwing NullPointerException, which Java does for a null switch string. Otherwise
        // the method returns null.
        if (root != null && root.getEventType() != null && keyRef != null) {
            EventData data = root.getEventData();
            PageDetails identity = null;

            switch(keyRef) {

                // Only CampaignPageView data gets a uuid here. The view uuid is extended with the
                // campaign id and, if the data is also a ControlElement, with the control name, so
                // v1 becomes v1-c9 and then v1-c9-buy.
                case "view_uuid":
                    if (CampaignPageView.class.isInstance(data)) {
                        CampaignPageView cpv = (CampaignPageView)data;
                        uuid = cpv.getSourcePageViewReference().getViewUuid();

                        if (cpv.getCampaignId() != null) {
                            uuid = String.format("%s-%s", uuid, cpv.getCampaignId());
                        }

                        if (data instanceof ControlElement) {
                            ControlElement ce = (ControlElement) data;
                            uuid = String.format("%s-%s", uuid, ce.getControlName());
                        }
                    }
                    break;

                // Uses the page identity's fetch uuid; without an identity the uuid stays empty.
                case "fetch_uuid":
                    identity = findPageIdentity(data);
                    if (identity != null) {
                        uuid = identity.getFetchUuid();
                    }
                    break;

                case "page_uuid":
                    // May be null, which String.format writes into the key as the text null.
                    uuid = findPageUuid(data);
                    break;

                case "activation_uuid":
                    // Every event of the current activation gets the same uuid, so events of one
                    // type share a single counter.
                    uuid = ActivationState.getInstance().getActivationUuid().toString();
                    break;
            }

            // Joins event type and uuid, so type page_view and uuid abc give page_view-abc; an
            // unrecognised keyRef leaves the uuid empty, giving page_view-.
            key = String.format("%s-%s", root.getEventType(), uuid);
        } else {
            TmoLog.e("Null cseType should not happen.");
        }

        return key;
    }

    private String findPageUuid(EventData root) {
        String result = null;
        PageDetails identity = null;
        PageViewInfo viewInfo = null;

        // Prefers the page identity's page uuid and falls back to the source page view reference
        // only when no identity is found. An identity whose page uuid is null still returns null
        // without trying the fallback.
        if (root != null) {
            identity = findPageIdentity(root);
            if (identity != null) {
                result = identity.getPageUuid();
            } else {
                viewInfo = findSourcePageViewReference(root);
                if (viewInfo != null) {
                    result = viewInfo.getPageUuid();
                }
            }
        }

        return result;
    }


    /**
     * Returns the PageViewInfo exposed by getSourcePageViewReference() on the given event data, or null.
     */
    private PageViewInfo findSourcePageViewReference(EventData root) {
        PageViewInfo result = null;
        Object pageObjectRef = null;

        // Same reflective lookup as findPageIdentity, here for getSourcePageViewReference and a
        // PageViewInfo result.
        if (root != null) {
            try {
                Method method = root.getClass().getMethod("getSourcePageViewReference");
                pageObjectRef = method.invoke(root);
                if (pageObjectRef != null && pageObjectRef instanceof PageViewInfo) {
                    result = (PageViewInfo)pageObjectRef;
                }
            } catch (NoSuchMethodException nsme) {
                TmoLog.e("No such method exception.");
            } catch (SecurityException se) {
                TmoLog.e("Security exception try to test for campaign id. Should not happen.");
            } catch (IllegalAccessException iae) {
                TmoLog.e("IllegalAccesssException checking for Campaign id.");
            }catch (InvocationTargetException ite){
                TmoLog.e("InvocationTargetException trying to check for Campiagn.");
            }
        }
        return result;
    }


    /**
     * This routine evaluates if a particular getCampaignId method exists in the
     * given event data and returns a non-empty campaign id.
     * @param d  The Event to be tested.
     */
    public boolean eventHasCampaignId(DataEvent d) {
        boolean hasCampaignId = false;
        try {
            // d and its event data must be non-null; a NullPointerException from either is not
            // caught here.
            EventData root = d.getEventData();
            java.lang.reflect.Method method = root.getClass().getMethod("getCampaignId");
            Object campaignObjectRef = method.invoke(root);
            // Only a non-empty String counts; a null, empty or non-String result leaves false.
            if (campaignObjectRef != null && campaignObjectRef instanceof String) {
                String campaignId = (String)campaignObjectRef;
                if (campaignId.length() > 0) {
                    hasCampaignId = true;
                }
            }
        } catch (NoSuchMethodException nsme) {
            // Not every event data type has getCampaignId(); this is not logged.
        } catch (SecurityException se) {
            TmoLog.e("Security exception try to test for campaign id. Should not happen.");
        } catch (IllegalAccessException iae) {
            TmoLog.e("IllegalAccesssException checking for Campaign id.");
        }catch (InvocationTargetException ite){
            TmoLog.e("InvocationTargetException trying to check for Campiagn.");
        }

        return hasCampaignId;
    }


    public boolean eventHasNotBeenSentToAdobe(DataEvent event) {
        // Besides checking, this records a send: each call that returns true raises the counter
        // for the event's key. It should therefore run once per event that is actually sent.
        boolean canSend = false;

        if (event != null && adobeConfig != null) {
            // No matching EventConfig gives false, with an error logged.
            EventConfig eventConfig = adobeConfig.getAdobeEventForEvent(event);

            if (eventConfig != null) {
                ShareCondition sc = eventConfig.getShareCondition();

                // With share conditions switched off, the event always passes and nothing is
                // counted.
                if (!sc.getEnable()) {
                    canSend = true;
                } else {

                    ConditionDetails cd = sc.getConditions();

                    if (cd != null) {
                        String type = cd.getUuidType();
                        // The key depends on the configured uuid type, so the frequency limit
                        // applies per event type and uuid.
                        String keyValue = buildEventKey(event, type);

                        // A new key is admitted at once with count 1, before the frequency is
                        // consulted, so even a frequency of 0 or 1 lets the first send through.
                        if (!eventCounts.containsKey(keyValue)) {
                            SendCounter sc2 = new SendCounter();
                            sc2.count=1;
                            eventCounts.put(buildEventKey(event, type), sc2);
                            canSend = true;
                        } else {
                            SendCounter sc2 = eventCounts.get(keyValue);

                            // Later sends pass while count is below frequency. With frequency 3,
                            // the first three calls return true (count 1, 2, 3) and the fourth
                            // returns false.
                            if (sc2.count < cd.getFrequency()) {
                                sc2.count = sc2.count + 1;
                                canSend = true;
                            } else {
                                TmoLog.d(String.format("Event already sent. eventId: %s", keyValue));
                            }
                        }
                    } else {
                        // This is an error condition as it should never happen as is.
                        TmoLog.e("Event created without conditions. Probably should not happen.");
                    }
                }
            } else {
                // This is an error condition as it should never happen as is.
                TmoLog.e("Probably reached and error situation here since we should have weeded this event before this point.");
            }
        }

        return canSend;
    }


    public String getAppId() {
        return appId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public boolean getTrackLifeCycleEvents() {
        return trackLifecycleEvents;
    }

    public boolean isActionEvent(DataEvent event) {
        boolean result = false;

        if (adobeConfig != null) {
            // Delegates to the configuration; false when there is none.
            result = adobeConfig.isActionEvent(event);
        }

        return result;
    }

    public boolean isAdobeCandidateEvent(DataEvent event) {
        boolean adobeCandidate = false;

        // The configuration check comes first, so only qualifying events touch the counters. A
        // true result has already used up one of the event's allowed sends.
        if (adobeConfig != null && adobeConfig.isCandidateAdobeEvent(event)) {
            adobeCandidate = eventHasNotBeenSentToAdobe(event);
        }

        return adobeCandidate;
    }

    public boolean isEnabled() {
        boolean result = false;

        if (adobeConfig != null) {
            result = adobeConfig.getEnabled();
        }

        return result;
    }

    public boolean isIdentifyEnabled() {
        return identifyEnabled;
    }

    public boolean isStateEvent(DataEvent event) {
        boolean result = false;

        if (adobeConfig != null) {
            result = adobeConfig.isStateEvent(event);
        }

        return result;
    }


    /**
     * Only changes the configuration's flag; nothing here reconfigures MobileCore, and with no
     * configuration the call does nothing.
     */
    public void setEnabled(boolean enabled) {
        if (adobeConfig != null) {
            adobeConfig.setEnabled(enabled);
        }
    }


    public boolean shareAdvertisingIDFeatureEnabled() {
        // The share flags are set only in configure, so they stay false when the configuration was
        // absent, disabled or could not be parsed.
        return builder.isShareAdvertisingId();
    }


    public boolean shareUserIPAddressFeatureEnabled() {
        return builder.isShareIpAddress();
    }


    public boolean shareUserLocationFeatureEnabled() {
        return builder.isShareUserLocation();
    }

    /**
     * AdobeTracker.Builder reads the Adobe configuration, sets up the Adobe Mobile SDK and builds the AdobeTracker object.
     */
    public static class Builder {
        /**
         * Set by registerIdentityExtension, whether or not the registration succeeded.
         */
        private boolean identityEnabled;
        /**
         * Assigned only in configure, so it stays null when the configuration is absent, disabled
         * or could not be parsed.
         */
        @NonNull
        private String appId;
        private boolean shareAdvertisingId;
        private boolean shareIpAddress;
        private boolean shareUserLocation;
        private boolean trackLifecycleEvents;
        private String ipAddress;

        /**
         * Stays null when the settings are null or cannot be parsed.
         */
        private AdobeConfig config = null;


        /**
         * A public AdobeTracker.Builder is created using a string of json content holding the Adobe configuration,
         * which determines which analytic events are sent to Adobe.
         */
        public Builder(@NonNull Application application, String sensorContromlAdobeSettings) {
            // Null settings leave config null and skip all SDK setup. The catch also covers
            // configure, so an exception there leaves config set and does not undo the MobileCore
            // calls already made.
            if (sensorContromlAdobeSettings != null) {
                Gson g = new Gson();
                try {
                    this.config = g.fromJson(sensorContromlAdobeSettings, AdobeConfig.class);
                    boolean enabled = config.getEnabled();

                    if (enabled) {
                        configure(application);
                    } else {
                        TmoLog.d("Adobe configuration not enabled.");
                    }
                } catch (Exception e) {
                    TmoLog.e("Invalid configuration supplied.");
                }
            }
        }


        /**
         * Same as the String constructor, but takes settings that are already a parsed JSON tree.
         */
        public Builder(@NonNull Application application, JsonElement sensorContromlAdobeSettings) {
            if (sensorContromlAdobeSettings != null) {
                Gson g = new Gson();
                try {
                    this.config = g.fromJson(sensorContromlAdobeSettings, AdobeConfig.class);
                    boolean enabled = config.getEnabled();

                    if (enabled) {
                        configure(application);
                    } else {
                        TmoLog.d("Adobe configuration not enabled.");
                    }
                } catch (Exception e) {
                    TmoLog.e("Invalid configuration supplied.");
                }
            }
        }


        /**
         * Used internally to find the device's site-local address.
         */
        private String detectIpAddress() {
            // Walks every interface and its addresses in enumeration order. It returns the first
            // site-local address that is neither loopback nor link-local, as text; it returns null
            // when none is found or listing the interfaces fails.
            String result = null;
            try {
                for(Enumeration<NetworkInterface> list = NetworkInterface.getNetworkInterfaces(); list.hasMoreElements();)
                {
                    NetworkInterface intf = list.nextElement();
                    Enumeration<InetAddress> addresses = intf.getInetAddresses();
                    while (addresses.hasMoreElements())
                    {
                        InetAddress address = addresses.nextElement();
                        if(!address.isLoopbackAddress() && !address.isLinkLocalAddress() && address.isSiteLocalAddress())
                            return address.getHostAddress();
                    }
                }
            } catch (SocketException se) {
                TmoLog.e("Exception is: %s", se.toString());
            }

            return result;
        }


        private void configure(@NonNull Application application) {

            // The application is handed to MobileCore before any other MobileCore call in this
            // setup.
            MobileCore.setApplication(application);
            // Log level and privacy status are fixed here, whatever the configuration says.
            MobileCore.setLogLevel(LoggingMode.WARNING);
            MobileCore.setPrivacyStatus(MobilePrivacyStatus.OPT_IN);

            appId = config.getAppId();
            // The same app id is later returned by the tracker's getAppId.
            MobileCore.configureWithAppID(appId);

            shareUserLocation = config.getShareUserLocation();
            shareIpAddress = config.getShareIpAddress();
            shareAdvertisingId = config.getShareAdvertisingId();

            // Address detection runs only when IP sharing is on; otherwise ipAddress stays null.
            if(shareIpAddress) {
                ipAddress = detectIpAddress();
            }

            enableLifeCycleEvents(config.getTrackLifecycleMetrics());

            // Each extension is registered only when its configuration flag is true. This happens
            // before build() reaches the constructor that calls MobileCore.start.
            registerAnalyticsExtension(config.getRegisterAnalyticsExtension());
            registerIdentityExtension(config.getRegisterIdentityExtension());
            registerLifeCycleExtension(config.getRegisterLifecycleExtension());
            registerSignalExtension(config.getRegisterSignalExtension());
            registerCampaignExtension(config.getRegisterCampaignExtension());
            registerUserProfileExtension(config.getRegisterUserProfileExtension());
        }


        /**
         * build() completes construction of the AdobeTracker class.
         */
        public AdobeTracker build() {
            // Can be called however the constructor ended; with a null configuration, isEnabled
            // and every event check on the tracker return false.
            return new AdobeTracker(this);
        }


        /**
         * Sets whether lifecycle events are tracked.
         */
        public AdobeTracker.Builder enableLifeCycleEvents(boolean trackLifecycleEvents) {
            // Returns the builder so calls can be chained.
            this.trackLifecycleEvents = trackLifecycleEvents;
            return this;
        }


        public boolean isShareAdvertisingId() {
            return shareAdvertisingId;
        }


        public boolean isShareIpAddress() {
            return shareIpAddress;
        }


        public boolean isShareUserLocation() {
            return shareUserLocation;
        }

        public AdobeTracker.Builder registerAnalyticsExtension(boolean registerExtension) {
            try {
                // A false flag does nothing; an InvalidInitException is logged and the builder is
                // still returned, as in the other register methods.
                if (registerExtension) {
                    Analytics.registerExtension();
                }
            } catch (InvalidInitException iie) {
                TmoLog.e(iie.getLocalizedMessage());
            }

            return this;
        }


        public AdobeTracker.Builder registerCampaignExtension(boolean registerExtension) {
            try {
                if (registerExtension) {
                    Campaign.registerExtension();
                }
            } catch (InvalidInitException iie) {
                TmoLog.e(iie.getLocalizedMessage());
            }

            return this;
        }


        /**
         * Registers the Identity extension when requested and records whether identity is enabled.
         */
        public AdobeTracker.Builder registerIdentityExtension(boolean registerExtension) {
            // Recorded before registration, so isIdentifyEnabled reports true even if registration
            // throws.
            this.identityEnabled = registerExtension;
            try {
                if (registerExtension) {
                    Identity.registerExtension();
                }
            } catch (InvalidInitException iie) {
                TmoLog.e(iie.getLocalizedMessage());
            }

            return this;
        }


        public AdobeTracker.Builder registerLifeCycleExtension(boolean registerExtension) {
            try {
                if (registerExtension) {
                    Lifecycle.registerExtension();
                }
            } catch (InvalidInitException iie) {
                TmoLog.e(iie.getLocalizedMessage());
            }

            return this;
        }


        public AdobeTracker.Builder registerSignalExtension(boolean registerExtension) {
            try {
                if (registerExtension) {
                    Signal.registerExtension();
                }
            } catch (InvalidInitException iie) {
                TmoLog.e(iie.getLocalizedMessage());
            }

            return this;
        }


        public AdobeTracker.Builder registerUserProfileExtension(boolean registerExtension) {
            try {
                if (registerExtension) {
                    UserProfile.registerExtension();
                }
            } catch (InvalidInitException iie) {
                TmoLog.e(iie.getLocalizedMessage());
            }

            return this;
        }
    }
}
