/*
 * Turns the app's analytics calls (control clicks, lifecycle transitions, user actions, info
 * snapshots, logins, notification clicks and install referrers) into DataEvent records and sends
 * them out. Each public handler picks a builder from the event-type string. The builder fills a
 * payload, and a finishing helper adds session ids, the do-not-sell flag, software and SDK info, a
 * timestamp and usually a random client event id. enqueueEvent then wraps the payload with
 * location and client version, appends it to eventQueue and flushes to both senders under this
 * object's lock. The campaign id in CampaignHolder is shared state that flushes reset, and
 * PageStateCache supplies page references, the login transaction id and per-store transaction ids.
 */
package analytics.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.common.base.Strings;

import h.l.l.a.c.session.AccountInfo;
import h.l.l.a.c.session.ActivationState;
import h.l.l.a.c.session.TraceState;

import analytics.model.AccessibilitySettingsProvider;
import analytics.util.DateUtils2;
import analytics.util.DeviceUtils2;
import analytics.util.LaunchTimeStore;
import analytics.util.PermissionChecker;

import app.analytics.model.CampaignDetails;
import app.analytics.model.CampaignPageView;
import app.analytics.model.IdentityProviderInfo;
import app.analytics.model.StoreLocation;
import app.analytics.session.BaseModel;
import app.analytics.session.SessionInfo;
import app.analytics2.AnalyticsManager;
import app.analytics2.CampaignHolder;
import app.analytics2.InstallReferrerInfo;
import app.analytics2.MarketingCloudInfo;
import app.card.CardDownloadState;
import app.card.CardPageLink;
import app.card.ComponentBase;
import app.card.DeeplinkInfo;
import app.card.DurationOnlyComponent;
import app.card.PageLinkComponent;
import app.card.PageStatusResult;
import app.card.PlainComponent;
import app.card.variant.ComponentVariantOne;
import app.card.variant.ComponentVariantTwo;
import app.card.variant.DurationVariantOne;
import app.card.variant.DurationVariantTwo;
import app.event.AdobeComponent;
import app.event.AdvertisingComponent;
import app.event.AdvertisingInfo;
import app.event.AppInfo;
import app.event.AppInfoComponent;
import app.event.AppSetting;
import app.event.AppSettingsComponent;
import app.event.BaseComponent;
import app.event.DeviceComponent;
import app.event.EnvironmentComponent;
import app.event.EventEnvelope;
import app.event.InstallComponent;
import app.event.PermissionsComponent;
import app.event.SettingsComponent;
import app.event.SubscriberInfo;
import app.event.UserEvent;
import app.events2.EventCollector;
import app.log.TmoLog;
import app.login.model.LoginResult;
import app.login.model.LoginTransaction;
import app.login.model.LoginTransactionBase;
import app.messages.AlertTrigger;
import app.model.dto.AlertMessage;
import app.model.dto.AppointmentCancel;
import app.model.dto.AppointmentSchedule;
import app.model.dto.CardReference;
import app.model.dto.DestinationData;
import app.model.dto.GetinlineResult;
import app.model.dto.GetinlineVisitDetails;
import app.model.dto.IconAction;
import app.model.dto.IdpDetails;
import app.model.dto.MenuSelection;
import app.model.dto.PaymentOutcome;
import app.model.dto.PaymentRecord;
import app.model.dto.PurchaseStatus;
import app.model.dto.ServiceModel;
import app.model.dto.StateElement;
import app.model.dto.StoreApptResult;
import app.model.dto.StoreSearchDetails;
import app.model.dto.StoreSearchResult;
import app.model.dto.StoreVisitAppointment;
import app.notification.NotificationEvent;
import app.pageview.appinfo.AppInfoStore;
import app.pageview.network.NetworkInfo2;
import app.pageview.network.NetworkInfoCollector;
import app.tracing.event.ComponentInfo;
import app.tracing.event.DataEvent;
import app.tracking.PageStateCache;
import collector.event.data.EventData;
import telemetry.network.model.NetworkStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Instance state is eventQueue plus the pageState reference. Builders that need neither are
 * static. Every send path ends in the synchronized enqueueEvent, so events from different threads
 * are appended and flushed one at a time, including those from the advertising thread and from the
 * unsynchronized onNotificationClick and onInstallReferrer.
 */
public class AnalyticsTracker {

    /**
     * Used as the component id for SDK-level events (buildSdkEvent, buildForegroundEvent, install
     * referrer). It is also passed as the first argument to DeviceUtils2.throwErrorForToString
     * when a required UUID is null.
     */
    private static final String canonicalName = AnalyticsTracker.class.getCanonicalName();

    /**
     * One shared instance that the instance builders (buildSdkEvent, buildForegroundEvent) attach
     * to every event they produce. The static finishing helpers call createSdkInfo instead, which
     * builds a new object with the same two values on each call.
     */
    private static ComponentInfo analyticsSdkInfo = new ComponentInfo()
            .withComponentId("com.example.analyticssdk")
            .withComponentVersion("3.0.13.1");

    /**
     * Guarded by this object's monitor. Items leave it only when flushEvents runs with a non-null
     * context. Example: if getContext() returns null for two enqueues, both events stay queued.
     * When a third event arrives after the context is set, the flush sends all three in one list
     * and logs a count of 3.
     */
    private final List<DataEvent> eventQueue = new ArrayList<>();

    /**
     * Read for page view references, the login transaction UUID and per-store transaction ids.
     * handleUserAction clears its transaction ids after payment and get-in-line outcomes.
     */
    private PageStateCache pageState = PageStateCache.getInstance();

    /**
     * Gives the static helpers a fresh ComponentInfo on each call, with the same literals as
     * analyticsSdkInfo and createSoftwareInfo.
     */
    private static ComponentInfo createSdkInfo() {
        return new ComponentInfo().withComponentId("com.example.analyticssdk").withComponentVersion("3.0.13.1");
    }


    /**
     * Both sinks get the current queue before it is cleared, so the clear has to stay after both
     * calls. With no context, nothing is sent: the queue and the campaign id are both kept for a
     * later flush.
     */
    private synchronized void flushEvents() {
        if (AnalyticsManager.getContext() != null) {
            AnalyticsManager.sendEventToAdobe(eventQueue);
            EventCollector.getEventCollector(AnalyticsManager.getContext()).postEvents(eventQueue);
            // Logs how many events this flush sent, which is more than one only when earlier
            // flushes were skipped for lack of a context.
            TmoLog.d("DBMCount: " + eventQueue.size());
            eventQueue.clear();
            //Reset campaign Id to null
            CampaignHolder.getInstance().setCampaignId(null);
        }
    }

    /**
     * Stamps the envelope. Latitude and longitude are null when getLastLocation finds no
     * permission, no context, no enabled provider or no cached fix. The client version comes from
     * AppInfoStore. The builder result is wrapped as given; the builders return null for event
     * types they do not handle. Because the flush follows at once, each call normally sends just
     * its own event when a context exists.
     */
    private synchronized void enqueueEvent(String eventType, EventData eventData) {
        Location lastKnownLocation = getLastLocation();
        DataEvent dataEvent = (DataEvent) new DataEvent()
                .withEventData(eventData)
                .withEventType(eventType)
                .withLocationLat(lastKnownLocation != null ? lastKnownLocation.getLatitude() : null)
                .withLocationLong(lastKnownLocation != null ? lastKnownLocation.getLongitude() : null)
                .withClientVersion(AppInfoStore.getInstance().getComponentVersion())
                .withTimestamp(new Date());
        // Append and flush happen under the same lock, so no other thread can add to or clear the
        // list between these two steps.
        eventQueue.add(dataEvent);
        flushEvents();
    }

    /**
     * Finishing path for SDK-level snapshots (user info, marketing cloud info, app settings). The
     * component id must be set before finishEvent runs, because finishEvent reads it back for the
     * software info.
     */
    private EventData buildSdkEvent(@NonNull BaseComponent eventData) {
        return finishEvent(eventData.withComponentId(canonicalName).withAnalyticsSdk(analyticsSdkInfo));
    }

    /**
     * The MissingPermission lint warning is suppressed here. The coarse-location permission is
     * tested through DeviceUtils2 before getLastKnownLocation is called.
     */
    @SuppressLint("MissingPermission")
    private static Location getLastLocation() {
        Location lastKnownLocation = null;
        // Returns null without a context or without the coarse-location grant. The location lookup
        // runs only when both are present.
        if (AnalyticsManager.getContext() != null && DeviceUtils2.hasPermissionsGranted(AnalyticsManager.getContext(), "android.permission.ACCESS_COARSE_LOCATION")) {
            LocationManager locationManager = (LocationManager) AnalyticsManager.getContext().getSystemService(Context.LOCATION_SERVICE);
            // Uses the first currently enabled provider. getLastKnownLocation itself returns null
            // when that provider has no cached fix.
            if(locationManager != null && locationManager.getProviders(true).size() > 0) {
                lastKnownLocation = locationManager.getLastKnownLocation(locationManager.getProviders(true).get(0));
            }
        }
        return lastKnownLocation;
    }

    /**
     * Click events have no builder of their own and go straight to the user-action builder.
     */
    private static EventData buildClickEvent(@NonNull String eventType, @NonNull ControlInteraction eventData) {
        return buildUserActionEvent(eventType, eventData);

    }

    /**
     * Maps each lifecycle type to its payload class, reading PageLoadEvent fields that are
     * sometimes reused under other meanings. For deeplinks, title becomes the destination,
     * pageName the redirect and message the external campaign id. Page and card events use
     * requestSource as the page identity and loadState as the card identity. Lifecycle payloads
     * get no campaign id and no source page view reference.
     */
    private static EventData buildLifecycleEvent(@NonNull String eventType, @NonNull PageLoadEvent eventData) {
        switch (eventType) {
            case "analytics.lifecycle.activity_launch":
                return finishLifecycleEvent(
                        new ComponentVariantOne()
                                .withComponentId(eventData.getComponentId())
                );
            case "analytics.lifecycle.activity_destroy":
                return finishLifecycleEvent(new DurationVariantOne()
                        .withDuration(eventData.getDuration())
                        .withComponentId(eventData.getComponentId()));
            case "analytics.lifecycle.deeplink":
                return finishLifecycleEvent(new DeeplinkInfo()
                        .withDeeplinkDestination(eventData.getTitle())
                        .withDeeplinkRedirect(eventData.getPageName())
                        .withExtCampaignId(eventData.getMessage())
                        .withComponentId(eventData.getComponentId()));
            // withClientEventId runs after finishLifecycleEvent, so the URL replaces the random
            // UUID as this event's id. Example: url "abc" gives a foreground_start event with
            // client event id "abc". The network info event built in the same handleForeground
            // call then carries a trigger reference to "abc".
            case "analytics.lifecycle.foreground_start": {
                EventData clientActivityId = finishLifecycleEvent(new PlainComponent().withComponentId(eventData.getComponentId()))
                        .withClientEventId(eventData.getUrl());

                return clientActivityId;
            }
            // The foreground stop carries only the duration and component id. Nothing links it
            // back to the matching start event.
            case "analytics.lifecycle.foreground_stop":
                return finishLifecycleEvent(new DurationOnlyComponent()
                        .withDuration(eventData.getDuration())
                        .withComponentId(eventData.getComponentId()));
            case "analytics.lifecycle.service_start":
                return finishLifecycleEvent(
                        new ComponentVariantTwo()
                                .withComponentId(eventData.getComponentId())
                );
            case "analytics.lifecycle.service_stop":
                return finishLifecycleEvent(new DurationVariantTwo()
                        .withDuration(eventData.getDuration())
                        .withComponentId(eventData.getComponentId()));
            // Page fetch start and stop both use requestSource as the page identity, so a start
            // and its stop share that value.
            case "analytics.lifecycle.page_fetch_start":
                return finishLifecycleEvent(new PageLinkComponent()
                        .withPageIdentity(eventData.getRequestSource())
                        .withComponentId(eventData.getComponentId())
                );
            // The stop event adds the HTTP-style status code and reason plus the measured
            // duration.
            case "analytics.lifecycle.page_fetch_stop":
                return finishLifecycleEvent(new PageStatusResult()
                        .withPageIdentity(eventData.getRequestSource())
                        .withStatusCode(eventData.getStatusCode())
                        .withStatusReason(eventData.getStatusReason())
                        .withDuration(eventData.getDuration())
                        .withComponentId(eventData.getComponentId()));
            case "analytics.lifecycle.card_load_start":
                return finishLifecycleEvent(new CardPageLink().withPageIdentity(eventData.getRequestSource())
                        .withCardIdentity(eventData.getLoadState())
                        .withComponentId(eventData.getComponentId())
                );
            // isCompleted() is sent as the card's download state. The start event carries no such
            // state.
            case "analytics.lifecycle.card_load_stop":
                return finishLifecycleEvent(new CardDownloadState()
                        .withPageIdentity(eventData.getRequestSource())
                        .withCardIdentity(eventData.getLoadState())
                        .withDownloadState(eventData.isCompleted())
                        .withDuration(eventData.getDuration())
                        .withComponentId(eventData.getComponentId())
                );
        }
        // Reached for any type not listed, including foreground_start passed under another name.
        // The caller wraps this null unchanged.
        return null;
    }

    /**
     * The five generic click types need the ControlInteraction itself to serve as the CampaignPageView
     * payload, so it is passed in both roles.
     */
    private static EventData buildUserActionEvent(@NonNull String eventType, @NonNull ControlInteraction eventData) {
        switch (eventType) {
            case "analytics.useraction.button_click":
            case "analytics.useraction.tab_click":
            case "analytics.useraction.card_click":
            case "analytics.useraction.link_click":
            case "analytics.useraction.do_not_sell_intent":
                return finishUserActionEvent(eventData, eventData);

            // Goes through applyCommonFields alone. The menu-selection event therefore has no
            // client event id and no source page view reference, unlike the other user-action
            // branches.
            case "analytics.useraction.menu_selection":
                return applyCommonFields(new MenuSelection()
                        .withItemName(eventData.getMenuItemName())
                        .withMenuName(eventData.getMenuName())
                );
            // Icon, switch and alert clicks each wrap a dedicated payload. finishUserActionEvent
            // then copies the source page view reference and component id from the interaction
            // into it.
            case "analytics.useraction.icon_click":
                return finishUserActionEvent((new IconAction())
                                .withAction(eventData.getControlAction())
                                .withIconId(eventData.getIconId()),
                        eventData
                );
            case "analytics.useraction.switch_click":
                return finishUserActionEvent((new StateElement())
                                .withState(eventData.getState()),
                        eventData
                );
            case "analytics.useraction.alert_click":
                return finishUserActionEvent(new AlertMessage()
                                .withAlertTitle(eventData.getAlertTitle())
                                .withControlName(eventData.getControlName())
                                .withElementLocation(eventData.getElementLocation())
                                .withPageDestination(eventData.getPageDestination()),
                        eventData
                );
        }
        // Any other user-action type yields null.
        return null;
    }

    /**
     * Adds the random client event id that applyCommonFields leaves out. This is the finishing
     * step for every payload sent through sendTrackedEvent.
     */
    private static EventData buildClientEvent(@NonNull CampaignDetails eventData) {
        return applyCommonFields(eventData).withClientEventId(UUID.randomUUID().toString());
    }

    /**
     * Builds the payload from the three referrer fields. The component id is this class's name,
     * but the software info uses the app's component id from AppInfoStore. No campaign id is
     * added.
     */
    private static EventData buildInstallReferrerEvent(@NonNull InstallReferrerInfo install) {
        return new InstallComponent()
                .withInstallBeginTime(install.getInstallBeginTime())
                .withInstallReferrer(install.getInstallReferrer())
                .withReferrerClickTimestamp(install.getReferrerClickTimeStamp())
                .withAnalyticsSdk(createSdkInfo())
                .withComponentId(canonicalName)
                .withSessionInfo(createSessionInfo())
                .withDoNotSellFlag(AnalyticsManager.getDoNotSell())
                .withTimestamp(new Date())
                .withSoftwareInfo(createSoftwareInfo(AppInfoStore.getInstance().getComponentId()))
                .withClientEventId(UUID.randomUUID().toString());
    }

    /**
     * The notification payload arrives already filled. This adds only session, do-not-sell,
     * software info based on the app's component id, a timestamp and a new client event id. It
     * sets no SDK info and no component id.
     */
    private static EventData buildNotificationEvent(@NonNull NotificationEvent eventData) {
        return eventData
                .withSessionInfo(createSessionInfo())
                .withDoNotSellFlag(AnalyticsManager.getDoNotSell())
                .withSoftwareInfo(createSoftwareInfo(AppInfoStore.getInstance().getComponentId()))
                .withTimestamp(new Date())
                .withClientEventId(UUID.randomUUID().toString());
    }

    /**
     * Chooses the info payload by type. Unrecognised types return null before
     * buildForegroundEvent, so they never get a trigger reference.
     */
    private EventData buildInfoEvent(@NonNull String eventType, @NonNull PageLoadEvent eventData) {
        BaseComponent builder;
        switch (eventType) {
            case "analytics.info.device_info":
                builder = new DeviceComponent().withDeviceInfo(DeviceUtils2.getDeviceInfo());
                break;
            case "analytics.info.network_environment":
                // Without a context, an empty NetworkStatus is sent with neither network type nor
                // signal strength.
                NetworkStatus networkStatus = new NetworkStatus();
                if (AnalyticsManager.getContext() != null) {
                    NetworkInfo2 networkInformation = new NetworkInfoCollector().getNetworkInformation(AnalyticsManager.getContext());
                    // The int network type is widened to long, and the strength is boxed as a
                    // Long.
                    networkStatus
                            .withNetworkType((long) networkInformation.getNetworkType())
                            .withWifiSignalStrength(Long.valueOf(networkInformation.getNetworkStrength()));
                }
                builder = new EnvironmentComponent().withEnvironment(networkStatus);
                break;
            case "analytics.info.app_info":
                builder = new AppInfoComponent().withAppInfo(createAppInfo());
                break;
            case "analytics.info.permissions":
                // The permission list and accessibility settings are read with whatever
                // AnalyticsManager.getContext() returns at this moment.
                builder = new PermissionsComponent().withPermissions(new PermissionChecker().permissionList(AnalyticsManager.getContext()));
                break;
            case "analytics.info.accessibility_settings":
                builder = new SettingsComponent().withSettings(new AccessibilitySettingsProvider().getAccessibilitySettings(AnalyticsManager.getContext()));
                break;
            case "analytics.info.advertising_info":
                // The opt-out flag is read from isFromCache. fetchAdvertisingInfo has just set
                // that field to the limit-ad-tracking value, and this case is built only from that
                // thread.
                builder = new AdvertisingComponent().withAdvertisingInfo(new AdvertisingInfo().withAdvertisingOptOut(eventData.isFromCache()));
                break;
            default:
                return null;
        }
        return buildForegroundEvent(builder, eventData);
    }

    /**
     * Every info event built here points back at the foreground_start event from the same call.
     * activityData.getUrl() is the client event id that buildLifecycleEvent gave that event.
     */
    private EventData buildForegroundEvent(@NonNull BaseComponent eventData, @NonNull PageLoadEvent activityData) {
        return finishEvent(
                eventData.withComponentId(canonicalName).withAnalyticsSdk(analyticsSdkInfo)
                        .withTriggerEventReference(new EventEnvelope().withClientEventId(activityData.getUrl()).withEventType("analytics.lifecycle.foreground_start"))
        );
    }

    /**
     * Shared finishing step for instance builders. The software info takes the payload's own
     * component id, so callers must set it first, as buildSdkEvent and buildForegroundEvent do.
     */
    private EventData finishEvent(@NonNull BaseComponent eventData) {
        return eventData
                .withSessionInfo(createSessionInfo())
                .withDoNotSellFlag(AnalyticsManager.getDoNotSell())
                .withSoftwareInfo(createSoftwareInfo(eventData.getComponentId()))
                .withTimestamp(new Date())
                .withClientEventId(UUID.randomUUID().toString());
    }

    /**
     * The two branches match except for the campaign id. It is added only when CampaignHolder
     * holds a non-null, non-empty value. Example: an empty string leaves the id off, while "X"
     * adds campaign id "X" until the next flush resets it. No client event id is set here.
     */
    private static BaseModel applyCommonFields(@NonNull CampaignDetails eventData) {
        String campId = CampaignHolder.getInstance().getCampaignId();
        return (Strings.isNullOrEmpty(campId)) ?
               eventData
                       .withComponentId(eventData.getComponentId())
                       .withAnalyticsSdk(createSdkInfo())
                       .withSessionInfo(createSessionInfo())
                       .withDoNotSellFlag(AnalyticsManager.getDoNotSell())
                       .withTimestamp(new Date())
                       .withSoftwareInfo(createSoftwareInfo(eventData.getComponentId()))
        :
                eventData
                        .withCampaignId(campId)
                        .withComponentId(eventData.getComponentId())
                        .withAnalyticsSdk(createSdkInfo())
                        .withSessionInfo(createSessionInfo())
                        .withDoNotSellFlag(AnalyticsManager.getDoNotSell())
                        .withTimestamp(new Date())
                        .withSoftwareInfo(createSoftwareInfo(eventData.getComponentId()));
    }

    /**
     * eventData is the payload being finished. eventDataTwo is the interaction supplying the
     * source page view reference and component id. For the generic click types both arguments are
     * the same object. The campaign rule matches applyCommonFields, but this method also assigns a
     * random client event id.
     */
    private static EventData finishUserActionEvent(@NonNull CampaignPageView eventData, ControlInteraction eventDataTwo) {
        String campId = CampaignHolder.getInstance().getCampaignId();
        return (Strings.isNullOrEmpty(campId)) ?
                eventData
                        .withSourcePageViewReference(eventDataTwo.getSourcePageViewReference())
                        .withComponentId(eventDataTwo.getComponentId())
                        .withAnalyticsSdk(createSdkInfo())
                        .withSessionInfo(createSessionInfo())
                        .withSoftwareInfo(createSoftwareInfo(eventDataTwo.getComponentId()))
                        .withTimestamp(new Date())
                        .withDoNotSellFlag(AnalyticsManager.getDoNotSell())
                        .withClientEventId(UUID.randomUUID().toString()) :
                eventData
                        .withSourcePageViewReference(eventDataTwo.getSourcePageViewReference())
                        .withComponentId(eventDataTwo.getComponentId())
                        .withCampaignId(campId)
                        .withAnalyticsSdk(createSdkInfo())
                        .withSessionInfo(createSessionInfo())
                        .withSoftwareInfo(createSoftwareInfo(eventDataTwo.getComponentId()))
                        .withTimestamp(new Date())
                        .withDoNotSellFlag(AnalyticsManager.getDoNotSell())
                        .withClientEventId(UUID.randomUUID().toString());
    }

    /**
     * The component id must already be set, since the software info reads it. No campaign id is
     * added to lifecycle events.
     */
    private static EventData finishLifecycleEvent(@NonNull ComponentBase eventData) {
        return eventData
                .withAnalyticsSdk(createSdkInfo())
                .withSessionInfo(createSessionInfo())
                .withTimestamp(new Date())
                .withDoNotSellFlag(AnalyticsManager.getDoNotSell())
                .withSoftwareInfo(createSoftwareInfo(eventData.getComponentId()))
                .withClientEventId(UUID.randomUUID().toString());
    }

    /**
     * The advertising-id lookup runs on its own thread and is allowed to throw
     * IllegalStateException when called on the main thread. Any listed failure is logged, and then
     * neither the advertising event nor the id is sent. The thread starts while the caller still
     * holds this object's monitor. Its enqueueEvent must wait for that monitor, so this event is
     * queued no earlier than the end of the foreground batch.
     */
    private void fetchAdvertisingInfo(@NonNull final PageLoadEvent pageLoadEvent) {
        new Thread() {
            @Override
            public void run() {
                if (AnalyticsManager.getContext() != null) {
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AnalyticsManager.getContext());
                        // Writes into the caller's PageLoadEvent so that buildInfoEvent can read
                        // the flag back through isFromCache.
                        pageLoadEvent.setFromCache(adInfo.isLimitAdTrackingEnabled());
                        enqueueEvent("analytics.info.advertising_info", buildInfoEvent("analytics.info.advertising_info", pageLoadEvent));
                        // The raw advertising id goes to AnalyticsManager separately. This happens
                        // only after the advertising event has been queued.
                        AnalyticsManager.sendAdvertisingInfo(adInfo.getId());
                    } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | IOException | IllegalStateException e) {
                        TmoLog.e(e);
                    }
                }
            }
        }.start();
    }

    /**
     * foreground_start is queued first, with the URL as its id that later info events reference.
     * The network snapshot follows on every foreground. The device, app, permission and
     * accessibility snapshots and the advertising lookup run only when isEnded() is true. Callers
     * pass only the foreground_start type here, so eventType and the literal match.
     */
    private synchronized void handleForeground(@NonNull String eventType, @NonNull PageLoadEvent pageLoadEvent) {
        enqueueEvent(eventType, buildLifecycleEvent("analytics.lifecycle.foreground_start", pageLoadEvent));
        enqueueEvent("analytics.info.network_environment", buildInfoEvent("analytics.info.network_environment", pageLoadEvent));
        if (pageLoadEvent.isEnded()) {
            enqueueEvent("analytics.info.device_info", buildInfoEvent("analytics.info.device_info", pageLoadEvent));
            enqueueEvent("analytics.info.app_info", buildInfoEvent("analytics.info.app_info", pageLoadEvent));
            enqueueEvent("analytics.info.permissions", buildInfoEvent("analytics.info.permissions", pageLoadEvent));
            enqueueEvent("analytics.info.accessibility_settings", buildInfoEvent("analytics.info.accessibility_settings", pageLoadEvent));
            fetchAdvertisingInfo(pageLoadEvent);
        }
    }

    /**
     * Any failure while building or sending is logged at debug level. Nothing is sent for that
     * click, and the exception does not reach the caller.
     */
    public synchronized void handleClickEvent(@NonNull String eventType, @NonNull ControlInteraction eventData) {
        try {
            enqueueEvent(eventType, buildClickEvent(eventType, eventData));
        } catch (Exception e) {
            TmoLog.d("handleClickEvent: %s", e.getMessage());
        }
    }

    /**
     * foreground_start fans out into several events. Every other lifecycle type produces a single
     * event.
     */
    public synchronized void handleLifecycleEvent(@NonNull String eventType, @NonNull PageLoadEvent eventData) {
        try {
            if ("analytics.lifecycle.foreground_start".equals(eventType)) {
                handleForeground(eventType, eventData);
            } else {
                enqueueEvent(eventType, buildLifecycleEvent(eventType, eventData));
            }
        } catch (Exception e) {
            TmoLog.d("handleLifecycleEvent: %s", e.getMessage());
        }
    }

    /**
     * Copies a snapshot of the AccountInfo singleton at call time. Later changes to the account
     * need another call to be reported.
     */
    public synchronized void sendUserInfo() {
        enqueueEvent("analytics.info.user_info", buildSdkEvent(new UserEvent().withUserInfo(createAccountInfo(AccountInfo.getInstance()))));
    }

    public synchronized void sendAdobeInfo(@NonNull MarketingCloudInfo adobe) {
        enqueueEvent("analytics.info.adobe_info", buildSdkEvent(new AdobeComponent().withAdobeInfo(adobe)));
    }

    public synchronized void sendAppSettings(@NonNull List<AppSetting> settings) {
        enqueueEvent("analytics.info.app_settings", buildSdkEvent(new AppSettingsComponent().withAppSettings(settings)));
    }

    /**
     * Finished inline rather than through a helper. It gets SDK info and a random client event id
     * but no campaign id, and the software info uses the event's own component id.
     */
    public synchronized void sendPageViewStop(@NonNull SourcePageViewEvent pageViewEvent) {
        enqueueEvent(
                "analytics.activity.page_view_stop",
                pageViewEvent.withDuration(pageViewEvent.getDuration())
                        .withSourcePageViewReference(pageViewEvent.getSourcePageViewReference())
                        .withAnalyticsSdk(createSdkInfo())
                        .withSessionInfo(createSessionInfo())
                        .withDoNotSellFlag(AnalyticsManager.getDoNotSell())
                        .withSoftwareInfo(createSoftwareInfo(pageViewEvent.getComponentId()))
                        .withTimestamp(new Date())
                        .withClientEventId(UUID.randomUUID().toString())
        );
    }

    /**
     * This method has no try/catch, so exceptions from building reach the caller. handleUserAction
     * catches and logs them.
     */
    public synchronized void sendTrackedEvent(String eventType, @NonNull CampaignDetails eventData) {
        enqueueEvent(eventType, buildClientEvent(eventData));
    }

    /**
     * Not synchronized. The builder touches only singletons, and the lock is taken inside
     * enqueueEvent.
     */
    public void onNotificationClick(@NonNull NotificationEvent eventData) {
        enqueueEvent("analytics.useraction.notification_click", buildNotificationEvent(eventData));
    }

    public void onInstallReferrer(@NonNull InstallReferrerInfo install) {
        enqueueEvent("analytics.info.install_referrer_details", buildInstallReferrerEvent(install));
    }

    /**
     * Each case turns AnalyticsEvent fields into one payload. Most cases break to the shared
     * sendTrackedEvent at the end. Outcome and login cases send their own payload and return
     * early, and some of them clear transaction ids afterwards. Unlisted types return without
     * sending. Any exception is logged, and nothing is sent for that event.
     */
    public synchronized void handleUserAction(@NonNull final String eventType, @NonNull AnalyticsEvent analyticsEvent) {
        try {
            CampaignDetails eventData = null;
            switch (eventType) {
                case "analytics.useraction.navigate":
                    // Navigation, callback scheduling and cancellation attach a page view
                    // reference built from the event's page id. getPageIdentity falls back to the
                    // current page when that id is null.
                    eventData = new DestinationData()
                            .withDestination(analyticsEvent.getDestination())
                            .withSourcePageViewReference(getPageIdentity(analyticsEvent.getPageId())).withComponentId(analyticsEvent.getComponentId());
                    break;
                case "analytics.useraction.schedule_callback":
                    eventData = new AppointmentSchedule()
                            .withAppointmentId(analyticsEvent.getAppointmentId())
                            .withCallTopic(analyticsEvent.getCallTopic())
                            .withPresentedTimeSlots(analyticsEvent.getPresentedTimeSlots())
                            .withScheduledMsisdn(analyticsEvent.getScheduledMsisdn())
                            .withScheduleSuccess(analyticsEvent.getScheduleSuccess())
                            .withSourcePageViewReference(getPageIdentity(analyticsEvent.getPageId())).withComponentId(analyticsEvent.getComponentId());
                    break;
                case "analytics.useraction.callback_cancelled":
                    eventData = new AppointmentCancel()
                            .withAppointmentId(analyticsEvent.getAppointmentId())
                            .withCancelReason(analyticsEvent.getCancelReason())
                            .withSourcePageViewReference(getPageIdentity(analyticsEvent.getPageId())).withComponentId(analyticsEvent.getComponentId());
                    break;
                case "analytics.useraction.card_view":
                    // Both branches build the same card reference. The second also sets the
                    // campaign id when CampaignHolder holds a non-empty one.
                    String campId = CampaignHolder.getInstance().getCampaignId();
                    eventData = (Strings.isNullOrEmpty(campId)) ? new CardReference()
                            .withCardIdentity(CardEvent
                                    .builder(analyticsEvent.getCardId(), analyticsEvent.getCardRenderUUID(), analyticsEvent.getVariantId(), analyticsEvent.getCardBackground())
                            )
                            .withSourcePageViewReference(getPageIdentity(analyticsEvent.getPageId())).withComponentId(analyticsEvent.getComponentId())
                            :
                            new CardReference()
                                    .withCardIdentity(CardEvent
                                            .builder(analyticsEvent.getCardId(), analyticsEvent.getCardRenderUUID(), analyticsEvent.getVariantId(), analyticsEvent.getCardBackground())
                                    )
                                    .withSourcePageViewReference(getPageIdentity(analyticsEvent.getPageId()))
                                    .withCampaignId(campId).withComponentId(analyticsEvent.getComponentId());
                    break;
                case "analytics.activity.alert_view":
                    eventData = new AlertTrigger()
                            .withAlertMessage(analyticsEvent.getAlertMessage())
                            .withAlertTitle(analyticsEvent.getAlertTitle())
                            .withTriggerType(analyticsEvent.getTriggerType())
                            .withTriggerSource(analyticsEvent.getTriggerSource())
                            .withTriggerMessage(analyticsEvent.getTriggerMessage())
                            .withSourcePageViewReference(getPageIdentity(analyticsEvent.getPageId()));
                    break;
                case "analytics.useraction.payment_attempt":
                    // A null payment UUID makes toString throw a NullPointerException here. The
                    // catch below logs it and no payment event is sent.
                    eventData = new PaymentRecord()
                            .withPaymentAmount(analyticsEvent.getPaymentAmount())
                            .withPaymentMethod(analyticsEvent.getPaymentMethod())
                            .withPaymentMethodNetwork(analyticsEvent.getPaymentMethodNetwork())
                            .withPaymentType(analyticsEvent.getPaymentType())
                            .withPaymentWallet(analyticsEvent.getPaymentWallet())
                            .withPaymentUuid(analyticsEvent.getPaymentUuid().toString())
                            .withOsLanguage(analyticsEvent.getOsLanguage()).withComponentId(analyticsEvent.getComponentId());
                    break;
                case "analytics.useraction.payment_outcome":
                    sendTrackedEvent(eventType, new PaymentOutcome()
                            .withDuration(analyticsEvent.getDuration())
                            .withPaymentFailReason(analyticsEvent.getPaymentFailReason())
                            .withPaymentTransId(analyticsEvent.getPaymentId())
                            .withPaymentSucceeded(analyticsEvent.isPaymentSucceeded())
                            .withPaymentAmount(analyticsEvent.getPaymentAmount())
                            .withPaymentMethod(analyticsEvent.getPaymentMethod())
                            .withPaymentMethodNetwork(analyticsEvent.getPaymentMethodNetwork())
                            .withPaymentType(analyticsEvent.getPaymentType())
                            .withPaymentWallet(analyticsEvent.getPaymentWallet())
                            .withPaymentUuid(analyticsEvent.getPaymentUuid().toString())
                            .withOsLanguage(analyticsEvent.getOsLanguage()).withComponentId(analyticsEvent.getComponentId())
                    );
                    // Runs only after the outcome has been queued. The attempt and outcome for one
                    // transaction therefore read the same stored ids.
                    pageState.clearTransactionIds();
                    return;
                case "analytics.useraction.idp_purchase_attempt":
                    eventData = new IdpDetails()
                            .withIdpUuid(analyticsEvent.getIdpUuid() != null ? analyticsEvent.getIdpUuid().toString() : DeviceUtils2.throwErrorForToString(AnalyticsTracker.canonicalName, "Uuid is null"))
                            .withIdpEffectiveDate(analyticsEvent.getIdpEffectiveDate())
                            .withIdpIdentity(createIdpIdentity(analyticsEvent));
                    break;
                case "analytics.useraction.idp_purchase_outcome":
                    sendTrackedEvent(eventType, new PurchaseStatus()
                            .withIdpPurchaseSuccess(analyticsEvent.getIdpPurchaseSuccess())
                            .withIdpPurchaseFailReason(analyticsEvent.getIdpPurchaseFailReason())
                            .withDuration(analyticsEvent.getDuration())
                            .withIdpIdentity(createIdpIdentity(analyticsEvent))
                            .withIdpUuid(analyticsEvent.getIdpUuid() != null ? analyticsEvent.getIdpUuid().toString() : DeviceUtils2.throwErrorForToString(AnalyticsTracker.canonicalName, "Uuid is null"))
                            .withIdpEffectiveDate(analyticsEvent.getIdpEffectiveDate()));
                    return;
                // Login attempt and outcome both take their transaction id from
                // pageState.getLoginTransactionUUID(), so the two events carry the same id. They
                // are finished by finishLoginEvent rather than buildClientEvent.
                case "tmoid.asdk.login_outcome":
                    sendLoginEvent(eventType,
                            new LoginResult()
                                    .withLoginSucceeded(analyticsEvent.isLoginSucceeded())
                                    .withLoginFailReason(analyticsEvent.getLoginFailReason())
                                    .withDuration(analyticsEvent.getDuration())
                                    .withLoginTransId(pageState.getLoginTransactionUUID())
                                    .withLoginType(analyticsEvent.getLoginType())
                                    .withTokenType(analyticsEvent.getTokenType())
                                    .withTmoidSdk(createLoginSdkInfo())
                    );
                    return;
                case "tmoid.asdk.login_attempt":
                    // Logs the login transaction id under the tag "Event Handler attempt".
                    Log.d("Event Handler attempt", pageState.getLoginTransactionUUID());
                    sendLoginEvent(eventType,
                            new LoginTransaction()
                                    .withLoginTransId(pageState.getLoginTransactionUUID())
                                    .withLoginType(analyticsEvent.getLoginType())
                                    .withTokenType(analyticsEvent.getTokenType())
                                    .withTmoidSdk(createLoginSdkInfo())
                    );
                    return;
                case "analytics.useraction.store_getinline_attempt":
                    // The store's transaction id comes from the page state cache by store id.
                    // Example: an attempt and an outcome for store 42 made before any clear both
                    // read getTransactionId(42) and carry the same UUID. The outcome case then
                    // clears the ids.
                    eventData = new GetinlineVisitDetails().withGetinlineUuid(pageState.getTransactionId(analyticsEvent.getStoreId()).toString())
                            .withStoreIdentity(createStoreIdentity(analyticsEvent))
                            .withReasonForVisit(analyticsEvent.getReasonForVisit())
                            .withInStoreWaitTime(analyticsEvent.getInStoreWaitTime());
                    break;
                case "analytics.useraction.store_getinline_outcome":
                    sendTrackedEvent(eventType, new GetinlineResult()
                            .withGetinlineFailReason(analyticsEvent.getGetinlineFailReason())
                            .withGetinlineSuccess(analyticsEvent.getGetinlineSuccess())
                            .withGetinlineWaitTime(analyticsEvent.getGetinlineTime())
                            .withDuration(analyticsEvent.getDuration())
                            .withLeadId(analyticsEvent.getLeadId())
                            .withGetinlineTransId(analyticsEvent.getGetinlineTransId())
                            .withGetinlineUuid(pageState.getTransactionId(analyticsEvent.getStoreId()).toString())
                            .withStoreIdentity(createStoreIdentity(analyticsEvent))
                            .withReasonForVisit(analyticsEvent.getReasonForVisit())
                            .withInStoreWaitTime(analyticsEvent.getInStoreWaitTime())
                    );
                    pageState.clearTransactionIds();
                    return;
                case "analytics.useraction.store_search_attempt":
                    // The search UUID and coordinates come from the event itself, not from the
                    // page state cache, so attempt and outcome match only when the caller passes
                    // the same UUID.
                    eventData = new StoreSearchDetails()
                            .withStoreSearchUuid(analyticsEvent.getStoreSearchUUID().toString())
                            .withSearchLat(analyticsEvent.getSearchLat())
                            .withSearchLong(analyticsEvent.getSearchLong());
                    break;
                case "analytics.useraction.store_search_outcome":
                    eventData = new StoreSearchResult()
                            .withSearchSuccess(analyticsEvent.getStoreSearchSuccess())
                            .withStoresFound(analyticsEvent.getStoresFound())
                            .withDuration(analyticsEvent.getDuration())
                            .withSearchFailReason(analyticsEvent.getStoreSearchFailReason())
                            .withStoreSearchUuid(analyticsEvent.getStoreSearchUUID().toString())
                            .withSearchLong(analyticsEvent.getSearchLong())
                            .withSearchLat(analyticsEvent.getSearchLat());
                    break;
                case "analytics.useraction.store_appt_attempt":
                    eventData = new ServiceModel()
                            .withInStoreWaitTime(analyticsEvent.getInStoreWaitTime())
                            .withReasonForVisit(analyticsEvent.getReasonForVisit())
                            .withStoreApptUuid(pageState.getTransactionId(analyticsEvent.getStoreId()).toString())
                            .withStoreIdentity(createStoreIdentity(analyticsEvent))
                            .withSourcePageViewReference(getPageIdentity(analyticsEvent.getPageId()));
                    break;
                case "analytics.useraction.store_appt_outcome":
                    // Unlike the payment and get-in-line outcomes, the appointment outcome breaks
                    // to the shared send and leaves the transaction ids in place.
                    eventData = new StoreApptResult().withLeadId(analyticsEvent.getLeadId())
                            .withStoreApptDatetime(analyticsEvent.getAppointmentDatetime())
                            .withStoreApptFailReason(analyticsEvent.getStoreApptFailReason())
                            .withStoreApptSuccess(analyticsEvent.getStoreApptSuccess())
                            .withStoreApptTransId(analyticsEvent.getStoreApptTransId())
                            .withInStoreWaitTime(analyticsEvent.getInStoreWaitTime())
                            .withReasonForVisit(analyticsEvent.getReasonForVisit())
                            .withStoreApptUuid(pageState.getTransactionId(analyticsEvent.getStoreId()).toString())
                            .withStoreIdentity(createStoreIdentity(analyticsEvent))
                            .withSourcePageViewReference(getPageIdentity(analyticsEvent.getPageId()));
                    break;
                case "analytics.useraction.store_appt_cancelled":
                    // A cancellation carries the appointment transaction id and datetime from the
                    // event, but no UUID from the page state cache.
                    eventData = new StoreVisitAppointment()
                            .withStoreIdentity(createStoreIdentity(analyticsEvent))
                            .withReasonForVisit(analyticsEvent.getReasonForVisit())
                            .withStoreApptTransId(analyticsEvent.getStoreApptTransId())
                            .withLeadId(analyticsEvent.getLeadId())
                            .withStoreApptDatetime(analyticsEvent.getAppointmentDatetime())
                            .withCancellationFailReason(analyticsEvent.getCancellationFailReason())
                            .withCancellationReason(analyticsEvent.getCancellationReason())
                            .withCancellationSuccess(analyticsEvent.getCancellationSuccess())
                            .withSourcePageViewReference(getPageIdentity(analyticsEvent.getPageId()));
                    break;
                default:
                    // Unknown types send nothing and are not logged.
                    return;
            }
            // Every case that breaks ends here, where the payload gets the shared fields and a
            // random client event id.
            sendTrackedEvent(eventType, eventData);
        } catch (Exception e) {
            TmoLog.e(e);
        }
    }

    /**
     * A null page id falls back to the cache's current page. The view UUID is session-wide, while
     * the fetch and page UUIDs are looked up per page id. The page id and type are then set from
     * PageStateCache.getInstance() for that same id.
     */
    private PageViewEvent getPageIdentity(String pageId) {
        if( pageId == null ) {
            pageId = pageState.getPageId();
        }
        PageViewEvent pageViewEvent = PageViewEvent.create(pageState.getViewUUID(), pageId,
                pageState.getFetchUUID(pageId), pageState.getPageUUID(pageId));
        pageViewEvent.setPageId(PageStateCache.getInstance().getPageId(pageId));
        pageViewEvent.setPageType(PageStateCache.getInstance().getPageType(pageId));
        return pageViewEvent;
    }

    /**
     * Copies five store fields into a new StoreLocation. Store events reuse it as their store
     * identity.
     */
    private StoreLocation createStoreIdentity(@NonNull AnalyticsEvent eventData) {
        StoreLocation storeIdentity = new StoreLocation();
        storeIdentity.setStoreId(eventData.getStoreId());
        storeIdentity.setStoreType(eventData.getStoreType());
        storeIdentity.setStoreDefinition(eventData.getStoreDefinition());
        storeIdentity.setStoreLat(eventData.getStoreLat());
        storeIdentity.setStoreLong(eventData.getStoreLong());
        return storeIdentity;
    }

    /**
     * The caller builds the whole payload. Only session info, the do-not-sell flag, software info
     * from the app's component id, a timestamp and a client event id are added, with no SDK info
     * and no campaign id.
     */
    public synchronized void handleGenericEvent(@NonNull String eventType, @NonNull GenericEvent eventData) {
        try {
            enqueueEvent(eventType, eventData
                    .withSessionInfo(createSessionInfo()).withDoNotSellFlag(AnalyticsManager.getDoNotSell())
                    .withSoftwareInfo(createSoftwareInfo(AppInfoStore.getInstance().getComponentId()))
                    .withTimestamp(new Date())
                    .withClientEventId(UUID.randomUUID().toString())
            );
        } catch (Exception e) {
            // The trace and activation ids are checked directly only to choose the log message.
            if(TraceState.getInstance().getTraceId() == null || ActivationState.getInstance().getActivationUuid() == null) {
                TmoLog.e("handleGenericEvent: %s", "session info is null");
            } else {
                TmoLog.e("handleGenericEvent: %s", e.getMessage());
            }
        }
    }

    /**
     * Unlike the user-action handlers, this has no try/catch, so failures reach the caller.
     */
    public synchronized void sendLoginEvent(String eventType, @NonNull LoginTransactionBase eventData) {
        enqueueEvent(eventType, finishLoginEvent(eventData));
    }

    /**
     * Both ids come from process-wide singletons. When either is null, its value comes from
     * DeviceUtils2.throwErrorForToString with a message naming the missing id.
     */
    private static SessionInfo createSessionInfo() {
        return new SessionInfo()
                .withLaunchUuid(TraceState.getInstance().getTraceId() != null
                        ? TraceState.getInstance().getTraceId().toString()
                        : DeviceUtils2.throwErrorForToString(canonicalName, "Trace Id is null"))
                .withActivationUuid(ActivationState.getInstance().getActivationUuid() != null
                        ? ActivationState.getInstance().getActivationUuid().toString()
                        : DeviceUtils2.throwErrorForToString(canonicalName, "Activation Id is null"));
    }


    /**
     * Copies the name, soc and price fields into the idp identity shared by the purchase attempt
     * and outcome events.
     */
    private IdentityProviderInfo createIdpIdentity(@NonNull AnalyticsEvent eventData) {
        IdentityProviderInfo idpInfo = new IdentityProviderInfo();
        idpInfo.setIdpName(eventData.getIdpName());
        idpInfo.setIdpSoc(eventData.getIdpSoc());
        idpInfo.setIdpPrice(eventData.getIdpPrice());
        return idpInfo;
    }


    /**
     * Field-by-field copy from AccountInfo into the outgoing SubscriberInfo. A field added to one
     * type has to be mapped here by hand.
     */
    private static SubscriberInfo createAccountInfo(AccountInfo accountInfo) {
        return new SubscriberInfo()
                .withAccountType(accountInfo.getAccountType())
                .withSubscriberType(accountInfo.getSubscriberType())
                .withCustomerType(accountInfo.getCustomerType())
                .withAccountStatus(accountInfo.getAccountStatus())
                .withRatePlanSoc(accountInfo.getRatePlanSoc())
                .withAccountStartDate(accountInfo.getAccountStartDate())
                .withBillingStartDate(accountInfo.getBillingStartDate())
                .withBillingEndDate(accountInfo.getBillingEndDate())
                .withTmoIdStartDate(accountInfo.getTmoIdStartDate())
                .withIsThrottled(accountInfo.getIsThrottled())
                .withMessageEnabled(accountInfo.isMessageEnabled())
                .withMessageEligibility(accountInfo.getMessageEligibility())
                .withMessageTeam(accountInfo.getMessageTeam());

    }

    /**
     * Login events carry both the analytics SDK info and the login SDK info. Their software info
     * uses the app's component id, taken from a second createLoginSdkInfo call.
     */
    private static EventData finishLoginEvent(@NonNull LoginTransactionBase eventData) {
        return eventData
                .withAnalyticsSdk(createSdkInfo())
                .withTmoidSdk(createLoginSdkInfo())
                .withSessionInfo(createSessionInfo())
                .withDoNotSellFlag(AnalyticsManager.getDoNotSell())
                .withSoftwareInfo(createSoftwareInfo(createLoginSdkInfo().getComponentId()))
                .withTimestamp(new Date())
                .withClientEventId(UUID.randomUUID().toString());
    }

    /**
     * Built from AppInfoStore's component id and version, so it describes the host app rather than
     * the analytics SDK.
     */
    private static ComponentInfo createLoginSdkInfo() {
        return new ComponentInfo().withComponentId(AppInfoStore.getInstance().getComponentId()).withComponentVersion(AppInfoStore.getInstance().getComponentVersion());
    }

    /**
     * componentId fills both the component id and the controller id. The client name and version
     * come from AppInfoStore, and the SDK id and version are the same literals used elsewhere.
     * Example: canonicalName gives component id and controller id both set to this class's
     * canonical name.
     */
    private static ComponentInfo createSoftwareInfo(@NonNull String componentId) {

        return new ComponentInfo()
                .withComponentId(componentId)
                .withComponentVersion("3.0.13.1")
                .withClientName(AppInfoStore.getInstance().getComponentId())
                .withClientVersion(AppInfoStore.getInstance().getComponentVersion())
                .withControllerId(componentId)
                .withAnalyticsSdkId("com.example.analyticssdk")
                .withAnalyticsSdkVersion("3.0.13.1");
    }
    /**
     * Install and upgrade times come straight from AppInfoStore. The first and last launch times
     * are read from LaunchTimeStore and converted by DateUtils2.date.
     */
    private AppInfo createAppInfo() {
        return new AppInfo()
                .withInstallTimestamp(AppInfoStore.getInstance().getInstallTimestamp())
                .withUpgradeTimestamp(AppInfoStore.getInstance().getUpgradeTimestamp())
                .withFirstLaunchTimestamp(DateUtils2.date(LaunchTimeStore.getFirstLaunchTime()))
                .withLastLaunchTimestamp(DateUtils2.date(LaunchTimeStore.getLastLaunchTime()));
    }
}
