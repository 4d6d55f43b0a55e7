/*
 * Static synchronized factory methods, each returning a builder already set to one analytics event
 * type. The AnalyticsEvent2 methods also start or stop timers in the shared PageStateCache while
 * the chain runs, so timing is taken when the factory method is called, not when the caller later
 * calls build(). A start factory and its stop factory are paired through the same UUID, page id or
 * activity class name. The other methods only construct AnalyticsEvent, ControlClickEvent,
 * GenericEvent and page-view builders with preset types and arguments. Because each public method
 * is static synchronized, calls are serialized on the class object, cache side effects included.
 */
package analytics.event;

import android.content.Context;
import android.util.ArrayMap;

import analytics.model.AccountInfo;
import app.analytics2.InstallReferrerInfo;
import app.analytics2.MarketingCloudInfo;
import app.analytics2.SettingsInfo;
import app.log.TmoLog;
import app.notification.NotificationEvent;
import app.pageview.appinfo.AppInfoEvent;
import app.tracking.AdobePageView;
import app.tracking.PageStartEvent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EventFactory {

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private EventFactory() {}

    //----------------------------------ANALYTICSEVENT2:EVENT_METHODS----------------------------------//

    public static synchronized AnalyticsEvent2.EventBuilder activityDestroy(@NonNull String activityClassName) {
        // Reads the timer that activityLaunch(String) started for this class name, so it measures
        // from that launch. setActivityClassName is not called, so no new timer starts and the
        // event's activityClassName stays unset.
        return new AnalyticsEvent2.EventBuilder()
                .setEventType("analytics.lifecycle.activity_destroy")
                .setActivityDestroy(activityClassName);
    }

    @Deprecated
    public static synchronized AnalyticsEvent2.EventBuilder activityDestroy(@NonNull String activityClassName, @NonNull UUID activityDestroyUuid) {
        // setActivityClassName runs before the destroy call and starts a new timer bound to the
        // class name, while the duration itself is measured from the caller's UUID.
        return new AnalyticsEvent2.EventBuilder()
                .setEventType("analytics.lifecycle.activity_destroy")
                .setActivityClassName(activityClassName)
                .setActivityDestroy(activityDestroyUuid);
    }

    public static synchronized AnalyticsEvent2.EventBuilder activityLaunch(@NonNull String activityClassName) {
        // setActivityClassName generates the activity UUID, binds it to the class name and starts
        // its timer; activityDestroy(String) later finds it by the same name.
        return new AnalyticsEvent2.EventBuilder()
                .setEventType("analytics.lifecycle.activity_launch")
                .setActivityClassName(activityClassName);
    }

    @Deprecated
    public static synchronized AnalyticsEvent2.EventBuilder activityLaunch(@NonNull String activityClassName, @NonNull UUID activityLaunchUuid) {
        // Starts two timers. One is under a fresh UUID bound to the class name, and one is under
        // the caller's UUID, which the deprecated destroy overload reads.
        return new AnalyticsEvent2.EventBuilder()
                .setEventType("analytics.lifecycle.activity_launch")
                .setActivityClassName(activityClassName)
                .setActivityLaunch(activityLaunchUuid);
    }

    public static synchronized AnalyticsEvent2.EventBuilder cardLoadStartEvent(@NonNull String pageId, @NonNull String cardId,
                                                               @NonNull String cardRenderUuid, @NonNull String variantId,
                                                               @NonNull UUID cardUuid) {
        // setCardUUID comes before setCardLoadStart so the timer is keyed by cardUuid.
        // cardLoadStopEvent must receive the same UUID to measure this load.
        return new AnalyticsEvent2.EventBuilder(pageId, "analytics.lifecycle.card_load_start")
                .setCardId(cardId)
                .setCardUUID(cardUuid)
                .setVariantId(variantId)
                .setCardRenderUuid(cardRenderUuid)
                .setCardLoadStart();
    }

    public static synchronized AnalyticsEvent2.EventBuilder cardLoadStopEvent(@NonNull String pageId, @NonNull String cardId,
                                                              @NonNull String cardRenderUuid, @NonNull String variantId,
                                                              boolean cardWasCached, @NonNull UUID cardUuid) {
        // cardWasCached is stored as downloadState. The duration is the time since the start
        // recorded under cardUuid, or 0 when none was recorded.
        return new AnalyticsEvent2.EventBuilder(pageId, "analytics.lifecycle.card_load_stop")
                .setCardId(cardId)
                .setCardUUID(cardUuid)
                .setVariantId(variantId)
                .setCardRenderUuid(cardRenderUuid)
                .setDownloadState(cardWasCached)
                .setCardLoadStop();
    }

    public static synchronized AnalyticsEvent2.EventBuilder deepLinkEvent(@NonNull String redirect, @NonNull String destination, String campaignId) {
        // campaignId goes into externalCampaignId on the event, not into CampaignHolder as
        // EventBuilder.campaignId would put it. No timer is involved.
        return new AnalyticsEvent2.EventBuilder()
                .setEventType("analytics.lifecycle.deeplink")
                .setDeepLinkRedirect(redirect)
                .setDeepLinkDestination(destination)
                .setExternalCampaignId(campaignId);
    }

    public static synchronized AnalyticsEvent2.EventBuilder foregroundStartEvent(@NonNull UUID foregroundUuid, boolean isSessionStarted) {
        // Each call makes a new random clientEventUuid and starts the timer keyed by
        // foregroundUuid. setForegroundUUID must precede setForegroundStart in the chain.
        return new AnalyticsEvent2.EventBuilder()
                .setEventType("analytics.lifecycle.foreground_start")
                .setForegroundUUID(foregroundUuid)
                .setIsSessionStarted(isSessionStarted)
                .setForegroundStart();
    }

    public static synchronized AnalyticsEvent2.EventBuilder foregroundStopEvent(@NonNull UUID foregroundUuid) {
        // Duration is measured from the timer that foregroundStartEvent started with the same
        // UUID. This event has no clientEventUuid.
        return new AnalyticsEvent2.EventBuilder()
                .setEventType("analytics.lifecycle.foreground_stop")
                .setForegroundUUID(foregroundUuid)
                .setForegroundStop();
    }

    public static synchronized AnalyticsEvent2.EventBuilder pageEvent(@NonNull String pagetype, @NonNull String pageId) {
        // Sets only page id and type. No timer starts, so duration is absent from the JSON unless
        // set later.
        return new AnalyticsEvent2.EventBuilder(pageId, "analytics.activity.page_view")
                .setPagetype(pagetype);
    }

    public static synchronized AnalyticsEvent2.EventBuilder pageFetchStart(@NonNull String pageId, @NonNull String pagetype) {
        // setPagetype runs before setPageFetchStart because the fetch start copies pagetype into
        // the cache. The fetch start also creates the page UUID that SourcePageViewEvent later
        // looks up by page id.
        return new AnalyticsEvent2.EventBuilder(pageId, "analytics.lifecycle.page_fetch_start")
                .setPagetype(pagetype)
                .setPageFetchStart();
    }

    public static synchronized AnalyticsEvent2.EventBuilder pageFetchStop(@NonNull String pageId, int statusCode, @NonNull String statusReason) {
        // Status code and reason are always set. Duration is set only when a fetch start was
        // recorded for this page id, and is otherwise omitted.
        return new AnalyticsEvent2.EventBuilder(pageId, "analytics.lifecycle.page_fetch_stop")
                .setPageFetchStop(statusCode, statusReason);
    }

    public static synchronized AnalyticsEvent2.EventBuilder serviceStartEvent(@NonNull String activityClassName, @NonNull UUID serviceUuid) {
        // Besides starting the service timer under serviceUuid, setActivityClassName registers a
        // new activity UUID and timer for the class name as a side effect.
        return new AnalyticsEvent2.EventBuilder()
                .setEventType("analytics.lifecycle.service_start")
                .setActivityClassName(activityClassName)
                .setServiceUUID(serviceUuid)
                .setServiceStart();
    }

    public static synchronized AnalyticsEvent2.EventBuilder serviceStopEvent(@NonNull String activityClassName, @NonNull UUID serviceUuid) {
        // The duration comes from serviceUuid alone. The class-name call again starts a separate
        // activity timer, which does not feed into this duration.
        return new AnalyticsEvent2.EventBuilder()
                .setEventType("analytics.lifecycle.service_stop")
                .setActivityClassName(activityClassName)
                .setServiceUUID(serviceUuid)
                .setServiceStop();
    }

    //----------------------------------ANALYTICSEVENT2:RETURN_METHODS----------------------------------//

    public static synchronized AccountInfo.AccountInfoBuilder userInfoEvent(boolean isGuestLine) {
        // These methods only construct other builders from their arguments. No event type string
        // or timer is set in this class for them.
        return new AccountInfo.AccountInfoBuilder(isGuestLine);
    }

    public static synchronized MarketingCloudInfo.Builder adobeInfoEvent(@NonNull String id) {
        return new MarketingCloudInfo.Builder(id);
    }

    public static synchronized InstallReferrerInfo.Builder installReferrerDetailsInfo() {
        return new InstallReferrerInfo.Builder();
    }

    public static synchronized SettingsInfo.Builder settingInfoEvent(@NonNull ArrayMap<String, Boolean> settingsMap) {
        return new SettingsInfo.Builder(settingsMap);
    }

    public static synchronized AppInfoEvent.AppInfoBuilder softwareEvent(@NonNull String appLocation, @NonNull String appManifest, Context context) {
        return new AppInfoEvent.AppInfoBuilder(appLocation, appManifest, context);
    }

    public static synchronized NotificationEvent.NotificationBuilder notificationClickEvent(@NonNull String notificationId) {
        return new NotificationEvent.NotificationBuilder(notificationId);
    }

    //----------------------------------ANALYTICSEVENT:EVENT_METHODS----------------------------------//

    public static synchronized AnalyticsEvent.EventBuilder alertView(@NonNull String alertTitle) {
        // AnalyticsEvent builders take the event type either in the constructor or through
        // setEventType; both forms appear below.
        return new AnalyticsEvent.EventBuilder("analytics.activity.alert_view")
                .setAlertTitle(alertTitle);
    }

    public static synchronized AnalyticsEvent.EventBuilder callBackCancelledEvent(@NonNull String appointmentId, @NonNull String cancelReason) {
        return new AnalyticsEvent.EventBuilder("analytics.useraction.callback_cancelled")
                .appointmentId(appointmentId)
                .setCancelReason(cancelReason);
    }

    public static synchronized AnalyticsEvent.EventBuilder contentViewEvent(@NonNull String pageId, @NonNull String cardId, @NonNull String cardRenderUUID, @NonNull String variantId) {
        return new AnalyticsEvent.EventBuilder("analytics.useraction.card_view")
                .setPageId(pageId)
                .setCardId(cardId)
                .setCardRenderUuid(cardRenderUUID)
                .setVariantId(variantId);
    }

    public static synchronized AnalyticsEvent.EventBuilder getInlineAttempt(@NonNull String transactionId) {
        // transactionId is used both as the store id and as the transaction id. In each attempt
        // and outcome pair below, the attempt hands its identifier to transactionId and the
        // outcome hands the same identifier to eventDuration.
        return new AnalyticsEvent.EventBuilder("analytics.useraction.store_getinline_attempt")
                .setStoreId(transactionId)
                .transactionId(transactionId);
    }

    public static synchronized AnalyticsEvent.EventBuilder getInlineOutcome(@NonNull String transactionId) {
        return new AnalyticsEvent.EventBuilder("analytics.useraction.store_getinline_outcome")
                .setStoreId(transactionId)
                .eventDuration(transactionId);
    }

    public static synchronized AnalyticsEvent.EventBuilder idpPurchaseAttemptEvent(@NonNull String idpName,
                                                                                   @NonNull String idpPrice,
                                                                                   @NonNull String idpSoc,
                                                                                   @NonNull UUID idpUuid,
                                                                                   @NonNull String idpEffectiveDate) {
        // The UUID's string form is the transaction identifier. idpPurchaseOutcomeEvent passes the
        // same string form to eventDuration, so both should be given the same idpUuid.
        return new AnalyticsEvent.EventBuilder()
                .setEventType("analytics.useraction.idp_purchase_attempt")
                .setIdpName(idpName)
                .setIdpPrice(idpPrice)
                .setIdpSoc(idpSoc)
                .setIdpUuid(idpUuid)
                .setIdpEffectiveDate(idpEffectiveDate)
                .transactionId(idpUuid.toString());
    }

    public static synchronized AnalyticsEvent.EventBuilder idpPurchaseOutcomeEvent(@NonNull String idpName,
                                                                                   @NonNull String idpPrice,
                                                                                   @NonNull String idpSoc,
                                                                                   @NonNull UUID idpUuid,
                                                                                   @NonNull String idpEffectiveDate,
                                                                                   boolean idpPurchaseSuccess,
                                                                                   @NonNull String idpPurchaseFailReason) {
        return new AnalyticsEvent.EventBuilder()
                .setEventType("analytics.useraction.idp_purchase_outcome")
                .setIdpName(idpName)
                .setIdpPrice(idpPrice)
                .setIdpSoc(idpSoc)
                .setIdpUuid(idpUuid)
                .setIdpEffectiveDate(idpEffectiveDate)
                .setIdpPurchaseSuccess(idpPurchaseSuccess)
                .setIdpPurchaseFailReason(idpPurchaseFailReason)
                .eventDuration(idpUuid.toString());
    }

    public static synchronized AnalyticsEvent.EventBuilder navigateEvent(@NonNull String destination, @NonNull String pageId) {
        return new AnalyticsEvent.EventBuilder("analytics.useraction.navigate")
                .setDestination(destination)
                .setPageId(pageId);
    }

    public static synchronized AnalyticsEvent.EventBuilder paymentAttemptEvent(@NonNull UUID paymentUuid) {
        // setOsLanguage takes no argument and is called for both payment events. The payment UUID
        // string goes to transactionId here and to eventDuration in paymentOutcomeEvent.
        return new AnalyticsEvent.EventBuilder()
                .setEventType("analytics.useraction.payment_attempt")
                .setPaymentUuid(paymentUuid)
                .setOsLanguage()
                .transactionId(paymentUuid.toString());
    }

    public static synchronized AnalyticsEvent.EventBuilder paymentOutcomeEvent(@NonNull UUID paymentUuid, boolean paymentSuccess) {
        return new AnalyticsEvent.EventBuilder()
                .setEventType("analytics.useraction.payment_outcome")
                .paymentSucceeded(paymentSuccess)
                .setPaymentUuid(paymentUuid)
                .setOsLanguage()
                .eventDuration(paymentUuid.toString());
    }

    public static synchronized AnalyticsEvent.EventBuilder scheduleCallbackEvent(@NonNull String callTopic,
                                                                                 @NonNull String scheduledMsisdn,
                                                                                 @NonNull List<Date> presentedTimeSlots,
                                                                                 @NonNull Date selectedSlot,
                                                                                 @NonNull boolean scheduleSuccess) {
        // Arguments are passed through unchanged; no transaction id or duration call is made for
        // callbacks.
        return new AnalyticsEvent.EventBuilder("analytics.useraction.schedule_callback")
                .setCallTopic(callTopic)
                .setScheduledMsisdn(scheduledMsisdn)
                .setPresentedTimeSlots(presentedTimeSlots)
                .setSelectedSlot(selectedSlot)
                .setScheduleSuccess(scheduleSuccess);
    }

    public static synchronized AnalyticsEvent.EventBuilder storeAppointmentAttempt(@NonNull String transactionId) {
        return new AnalyticsEvent.EventBuilder("analytics.useraction.store_appt_attempt")
                .setStoreId(transactionId)
                .transactionId(transactionId);
    }

    public static synchronized AnalyticsEvent.EventBuilder storeAppointmentCancelled(@NonNull String transactionId) {
        // Unlike the attempt and outcome methods, the cancel event calls neither transactionId nor
        // eventDuration.
        return new AnalyticsEvent.EventBuilder("analytics.useraction.store_appt_cancelled")
                .setStoreId(transactionId);
    }

    public static synchronized AnalyticsEvent.EventBuilder storeAppointmentOutcome(@NonNull String transactionId) {
        return new AnalyticsEvent.EventBuilder("analytics.useraction.store_appt_outcome")
                .setStoreId(transactionId)
                .eventDuration(transactionId);
    }

    public static synchronized AnalyticsEvent.EventBuilder storeSearchAttempt(@NonNull UUID storeSearchUuid, @NonNull Double guestSearchLat, @NonNull Double guestSearchLong) {
        // storeSearchUuid's string form is the transaction id, and storeSearchOutcome passes it to
        // eventDuration.
        return new AnalyticsEvent.EventBuilder("analytics.useraction.store_search_attempt")
                .setStoreSearchUUID(storeSearchUuid)
                .setStoreSearchLat(guestSearchLat)
                .setSearchLong(guestSearchLong)
                .transactionId(storeSearchUuid.toString());
    }

    public static synchronized AnalyticsEvent.EventBuilder storeSearchOutcome(@NonNull UUID storeSearchUuid, @NonNull Double guestSearchLat,
                                                                              @NonNull Double guestSearchLong, @NonNull Long storesFound,
                                                                              @NonNull Boolean storeSearchSuccess, @Nullable String guestSearchFailReason) {
        // guestSearchFailReason is the only argument here marked as nullable.
        return new AnalyticsEvent.EventBuilder("analytics.useraction.store_search_outcome")
                .setStoreSearchUUID(storeSearchUuid)
                .setStoreSearchLat(guestSearchLat)
                .setSearchLong(guestSearchLong)
                .setStoresFound(storesFound)
                .setStoreSearchSuccess(storeSearchSuccess)
                .setSearchFailReason(guestSearchFailReason)
                .eventDuration(storeSearchUuid.toString());
    }

    public static synchronized AnalyticsEvent.EventBuilder userLoginAttempt(@NonNull String loginType, @NonNull String tokenType) {
        // createLoginTransId is called instead of transactionId. The outcome method takes its
        // duration as an explicit argument through setDuration rather than through eventDuration.
        return new AnalyticsEvent.EventBuilder("tmoid.asdk.login_attempt")
                .setTokenType(tokenType)
                .createLoginTransId()
                .setLoginType(loginType);
    }

    public static synchronized AnalyticsEvent.EventBuilder userLoginOutcome(@NonNull String loginType,
                                                                            @NonNull String tokenType, boolean loginSucceeded, Long duration) {
        return new AnalyticsEvent.EventBuilder("tmoid.asdk.login_outcome")
                .setLoginType(loginType)
                .setTokenType(tokenType)
                .setLoginSucceeded(loginSucceeded)
                .setDuration(duration);
    }

    //----------------------------------CONTROLCLICK_EVENT_BUILDER----------------------------------//

    public static synchronized ControlClickEvent.Builder alertClickEvent(@NonNull String alertTitle, @NonNull String elementId,
                                                                         @NonNull String elementValue) {
        // ControlClickEvent.Builder has a three-argument form and a four-argument form with
        // pageId, and most click types below come in both overloads.
        return new ControlClickEvent.Builder("analytics.useraction.alert_click", elementId, elementValue)
                .alertTitle(alertTitle);
    }

    public static synchronized ControlClickEvent.Builder alertClickEvent(@NonNull String alertTitle, @NonNull String elementId,
                                                                         @NonNull String elementValue, @NonNull String pageId) {
        // Besides passing pageId to the constructor, this overload sets pageId again and copies
        // elementId into controlName, which the three-argument alert overload does not do.
        return new ControlClickEvent.Builder("analytics.useraction.alert_click", elementId, elementValue, pageId)
                .alertTitle(alertTitle)
                .pageId(pageId)
                .controlName(elementId);
    }

    public static synchronized ControlClickEvent.Builder buttonClickEvent(@NonNull String elementId, @NonNull String elementValue) {
        return new ControlClickEvent.Builder("analytics.useraction.button_click", elementId, elementValue);
    }

    public static synchronized ControlClickEvent.Builder buttonClickEvent(@NonNull String elementId, @NonNull String elementValue,
                                                                          @NonNull String pageId) {
        return new ControlClickEvent.Builder("analytics.useraction.button_click", elementId, elementValue, pageId);
    }

    public static synchronized ControlClickEvent.Builder cardClickEvent(@NonNull String elementId, @NonNull String elementValue) {
        return new ControlClickEvent.Builder("analytics.useraction.card_click", elementId, elementValue);
    }

    public static synchronized ControlClickEvent.Builder cardClickEvent(@NonNull String elementId, @NonNull String elementValue,
                                                                        @NonNull String pageId) {
        return new ControlClickEvent.Builder("analytics.useraction.card_click", elementId, elementValue, pageId);
    }

    public static synchronized ControlClickEvent.Builder iconClickEvent(@NonNull String elementId, String elementValue) {
        return new ControlClickEvent.Builder("analytics.useraction.icon_click", elementId, elementValue);
    }

    public static synchronized ControlClickEvent.Builder iconClickEvent(@NonNull String elementId, @NonNull String elementValue,
                                                                        String pageId) {
        return new ControlClickEvent.Builder("analytics.useraction.icon_click", elementId, elementValue, pageId);
    }

    public static synchronized ControlClickEvent.Builder linkClickEvent(@NonNull String elementId, @NonNull String elementValue) {
        return new ControlClickEvent.Builder("analytics.useraction.link_click", elementId, elementValue);
    }

    public static synchronized ControlClickEvent.Builder linkClickEvent(@NonNull String elementId, @NonNull String elementValue,
                                                                        @NonNull String pageId) {
        return new ControlClickEvent.Builder("analytics.useraction.link_click", elementId, elementValue, pageId);
    }

    public static synchronized ControlClickEvent.Builder menuSelectionEvent(@NonNull String menuName, @NonNull String menuItemName,
                                                                            @NonNull String pageId) {
        return new ControlClickEvent.Builder("analytics.useraction.menu_selection")
                .menuName(menuName)
                .menuItemName(menuItemName)
                .pageId(pageId);
    }

    public static synchronized ControlClickEvent.Builder switchClickEvent(@NonNull String switchType, @NonNull String elementId,
                                                                          @NonNull String elementValue, boolean switchState, @NonNull String pageId) {
        return new ControlClickEvent.Builder("analytics.useraction.switch_click", elementId, elementValue, pageId)
                .switchType(switchType)
                .switchState(switchState);
    }

    public static synchronized ControlClickEvent.Builder switchClickEvent(@NonNull String switchType, @NonNull String elementId,
                                                                          boolean switchState, @NonNull String elementValue) {
        // The overloads differ in parameter order: here switchState comes before elementValue,
        // while the pageId overload takes elementValue first.
        return new ControlClickEvent.Builder("analytics.useraction.switch_click", elementId, elementValue)
                .switchType(switchType)
                .switchState(switchState);
    }

    public static synchronized ControlClickEvent.Builder tabClickEvent(@NonNull String elementValue) {
        // elementValue fills the constructor's elementId position, and the value argument is null.
        return new ControlClickEvent.Builder("analytics.useraction.tab_click", elementValue, null);
    }

    public static synchronized ControlClickEvent.Builder tabClickEvent(@NonNull String menuName, @NonNull String menuItemName) {
        // menuName fills the element id position, menuItemName the value position, and pageId is
        // null.
        return new ControlClickEvent.Builder("analytics.useraction.tab_click", menuName, menuItemName, null);
    }

    public static synchronized ControlClickEvent.Builder trackClickEvent(@NonNull String eventType, @NonNull String elementId, @NonNull String eventValue) {
        // A null eventType is checked despite the annotation: it is logged and null is returned,
        // so callers must handle a null builder even though this overload is not marked @Nullable.
        if (eventType != null) {
            return new ControlClickEvent.Builder(eventType, elementId, eventValue);
        } else {
            TmoLog.e("trackClickEvent called with null eventType");
            return null;
        }
    }

    @Nullable
    public static synchronized ControlClickEvent.Builder trackClickEvent(@NonNull String eventType, @NonNull String elementId,
                                                                         @NonNull String elementValue, @NonNull String pageId) {
        // Same null handling as the three-argument form.
        if (eventType != null) {
            return new ControlClickEvent.Builder(eventType, elementId, elementValue, pageId);
        } else {
            TmoLog.e("trackClickEvent called with null eventType");
            return null;
        }
    }

    //----------------------------------GENERIC_EVENT_BUILDER----------------------------------//

    public static synchronized GenericEvent.Builder genericEvent(Map<String, String> params) {
        // The event type is fixed, and params is handed to the builder as given.
        return new GenericEvent.Builder("analytics.useraction.generic_analytics_event", params);
    }

    //----------------------------------PAGERESOURCE_EVENT_BUILDER----------------------------------//

    public static synchronized AdobePageView.AdobePageBuilder pageViewAdobe(@NonNull String pageName, @NonNull String adobePageData) {
        return new AdobePageView.AdobePageBuilder(pageName, adobePageData);
    }

    public static synchronized AdobePageView.AdobePageBuilder pageViewAdobe(@NonNull String pageName, @NonNull String adobePageData, @NonNull UUID pageUUID) {
        return new AdobePageView.AdobePageBuilder(pageName, adobePageData, pageUUID);
    }

    public static synchronized PageStartEvent.PageStartBuilder pageViewStart(@NonNull String pageName, @NonNull String pageType) {
        return new PageStartEvent.PageStartBuilder(pageName, pageType);
    }

    public static synchronized app.pageview.PageViewEvent.PageViewBuilder pageViewStop(@NonNull String pageName, @Nullable String webviewURL) {
        // Fully qualified because analytics.event has its own PageViewEvent, which
        // SourcePageViewEvent uses; this returns the builder of the app.pageview class instead.
        return new app.pageview.PageViewEvent.PageViewBuilder(pageName, webviewURL);
    }
}
