/*
 * Turns the app's analytics inputs into the model objects that the AnalyticsTracker dispatcher
 * sends, through one lazily created singleton. Control clicks are rebuilt as ControlInteraction
 * objects whose fields depend on the event name. Lifecycle events become PageLoadEvent objects
 * whose parts are chosen by groups of event names, and page views become SourcePageViewEvent
 * objects. Page, view and fetch identifiers are looked up in the PageStateCache singleton, and
 * pageViewStop clears a page's page and fetch UUIDs there after its stop event is sent. Several
 * public methods only forward their argument to the dispatcher.
 */
package analytics.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

import app.analytics2.AnalyticsManager;
import app.analytics2.InstallReferrerInfo;
import app.analytics2.MarketingCloudInfo;
import app.analytics2.SettingsInfo;
import app.notification.NotificationEvent;
import app.tracking.AdobePageView;
import app.tracking.PageEvent;
import app.tracking.PageStartEvent;
import app.tracking.PageStateCache;
import app.log.TmoLog;

public class EventTracker {
    /**
     * volatile, so a thread that sees a non-null instance in getInstance also sees it fully
     * constructed.
     */
    private static volatile EventTracker instance;
    /**
     * Set once at construction; this field holds the PageStateCache singleton used for the view,
     * fetch and page UUID lookups.
     */
    private PageStateCache analyticsCore = PageStateCache.getInstance();
    private AnalyticsTracker dispatcher = new AnalyticsTracker();

    private EventTracker() {
    }

    /**
     * cardInfoOf and lifeCycleCardInfoOf copy the same four card fields (id, render UUID, variant
     * id, background) into a CardEvent: the first from a click, the second from a lifecycle event.
     */
    private CardEvent cardInfoOf(@NonNull ControlClickEvent controlClickEvent) {
        return CardEvent.builder(controlClickEvent.getCardId(), controlClickEvent
                .getCardRenderUuid(), controlClickEvent.getVariantId(), controlClickEvent.getCardBackground());
    }

    private CardEvent lifeCycleCardInfoOf(@NonNull AnalyticsEvent2 lifecycleEvent) {
        return CardEvent.builder(lifecycleEvent.getCardId(), lifecycleEvent.getCardRenderUuid(), lifecycleEvent
                .getVariantId(), lifecycleEvent.getCardBackground());
    }

    /**
     * Starts from the element location and control name, always attaches the source page and the
     * component id, then adds card and destination data only when they are present.
     */
    private ControlInteraction buildControlEvent(@NonNull String eventName, @NonNull ControlClickEvent controlClickEvent) {
        ControlInteraction controlInteraction = ControlInteraction.builder(controlClickEvent.getElementLocation
                (), controlClickEvent.getControlName());
        controlInteraction.applySourcePage(buildPageInfo(controlClickEvent.getPageId()));
        controlInteraction.setComponentId(controlClickEvent.getComponentId());
        // Card data is attached only when the card id is set; the other three card fields are
        // passed on without a null check of their own.
        if (controlClickEvent.getCardId() != null) {
            controlInteraction.applyCardInfo(cardInfoOf(controlClickEvent));
        }
        if (controlClickEvent.getPageDestination() != null) {
            controlInteraction.setOptionalPageDestination(controlClickEvent.getPageDestination());
        }
        if (controlClickEvent.getUrlDestination() != null) {
            controlInteraction.setOptionalUrlDestination(controlClickEvent.getUrlDestination());
        }
        // Adds fields for each kind of event. A switch click always gets a state, which is false
        // if it was never set. An icon click whose iconId is null uses the control name instead,
        // so control "settings" yields iconId "settings". Alert and menu clicks copy only their
        // non-null parts, and any other name adds nothing more.
        switch (eventName) {
            case "analytics.useraction.switch_click":
                controlInteraction.switchState(controlClickEvent.getState());
                break;
            case "analytics.useraction.icon_click":
                if (controlClickEvent.getAction() != null) {
                    controlInteraction.action(controlClickEvent.getAction());
                }
                if (controlClickEvent.getIconId() != null) {
                    controlInteraction.iconId(controlClickEvent.getIconId());
                } else {
                    controlInteraction.iconId(controlClickEvent.getControlName());
                }
                break;
            case "analytics.useraction.alert_click":
                if (controlClickEvent.getAlertMessage() != null) {
                    controlInteraction.alertMessage(controlClickEvent.getAlertMessage());
                }
                if (controlClickEvent.getAlertTitle() != null) {
                    controlInteraction.alertTitle(controlClickEvent.getAlertTitle());
                }
                break;
            case "analytics.useraction.menu_selection":
                if (controlClickEvent.getMenuName() != null) {
                    controlInteraction.menuName(controlClickEvent.getMenuName());
                }
                if (controlClickEvent.getMenuItemName() != null) {
                    controlInteraction.menuItemName(controlClickEvent.getMenuItemName());
                }
                break;
            default:
                break;
        }
        return controlInteraction;
    }

    /**
     * Assembles the PageLoadEvent from overlapping groups of names rather than one case per name.
     * For example, "analytics.lifecycle.card_load_stop" gets the request source, the card load
     * state and the duration from the three checks, then the completed value in the switch;
     * "analytics.lifecycle.page_fetch_start" gets only the request source.
     */
    private PageLoadEvent buildLifeCycleEvent(@NonNull String eventName, @NonNull AnalyticsEvent2 lifecycleEvent) {
        PageLoadEvent create = PageLoadEvent.create();
        create.withComponentId(lifecycleEvent.getComponentId());
        // A service start carries only the component id; returning here skips every later check.
        if (isServiceStartEvent(eventName)) {
            return create;
        }
        if (isFetchOrCardLoadEvent(eventName)) {
            // The request source may be null, because buildPageFetchInfo returns null when the
            // cache cannot supply the fetch details.
            create.withRequestSource(fetchInfoOf(lifecycleEvent));
        }
        if (isCardLoadEvent(eventName)) {
            create.withLoadState(lifeCycleCardInfoOf(lifecycleEvent));
        }
        if (isStopEvent(eventName)) {
            create.setDuration(lifecycleEvent.getDuration());
        }
        switch (eventName) {
            case "analytics.lifecycle.page_fetch_stop":
                // The status code is sent as its decimal string, so 404 becomes "404".
                create.withStatusCode(Integer.toString(lifecycleEvent.getStatusCode())).withStatusReason(lifecycleEvent.getStatusReason());
                break;
            case "analytics.lifecycle.foreground_start":
                // The session-started value goes into withEnded and the client event UUID into
                // withUrl.
                create.withEnded(lifecycleEvent.getSessionStarted()).withUrl(lifecycleEvent.getClientEventUUID());
                break;
            case "analytics.lifecycle.card_load_stop":
                create.withCompleted(lifecycleEvent.getDownloadState());
                break;
            case "analytics.lifecycle.deeplink":
                create.withTitle(lifecycleEvent.getDeepLinkDestination()).withPageName(lifecycleEvent.getDeepLinkRedirect()).withMessage(lifecycleEvent
                        .getExternalCampaignId());
                break;
            default:
                break;
        }
        return create;
    }

    /**
     * Builds the page reference for clicks and plain page events. The view UUID is the cache's
     * current one, looked up with no page argument, while the fetch and page UUIDs, page id and
     * page type are looked up by the resolved id.
     */
    private PageViewEvent buildPageInfo(String str) {
        PageViewEvent create;
        // falls back to the current page when no page id is given
        if (str == null) {
            str = this.analyticsCore.getPageId();
        }
        String str2 = str;
        create = PageViewEvent.create(this.analyticsCore.getViewUUID(), str2, this.analyticsCore.getFetchUUID(str2), this.analyticsCore.getPageUUID(str2));
        create.setPageId(PageStateCache.getInstance().getPageId(str2));
        create.setPageType(PageStateCache.getInstance().getPageType(str2));
        return create;
    }

    /**
     * Returns null when the page id is null or empty, and callers then send their event without a
     * source page. Unlike buildPageInfo, it looks up the view UUID by page id and takes the page
     * type from the caller. The URL is kept only when the type is exactly "Webview", a
     * case-sensitive match.
     */
    private PageViewEvent buildPageViewInfo(@Nullable String str, @Nullable String str2, @NonNull String pageType) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        PageViewEvent record = PageViewEvent.create(this.analyticsCore.getViewUUID(str), str, this.analyticsCore.getFetchUUID(str), this.analyticsCore.getPageUUID(str));
        record.setPageType(pageType);
        if ("Webview".equals(pageType)) {
            record.setWebviewUrl(str2);
        }
        return record;
    }

    private PageFetchEvent fetchInfoOf(@NonNull AnalyticsEvent2 lifecycleEvent) {
        return buildPageFetchInfo(lifecycleEvent);
    }

    /**
     * Double-checked locking: the first check avoids taking the lock once the instance exists, and
     * the second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Both card-load names are also in the fetch-or-card-load group, so each gets a request source
     * as well as a load state.
     */
    private boolean isCardLoadEvent(@NonNull String eventName) {
        switch (eventName) {
            case "analytics.lifecycle.card_load_start":
            case "analytics.lifecycle.card_load_stop":
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns null when the lifecycle event has no page id, when the cache has no page type or
     * fetch UUID for that id, or when a lookup throws. An exception is logged and not rethrown.
     */
    @Nullable
    private PageFetchEvent buildPageFetchInfo(@NonNull AnalyticsEvent2 lifecycleEvent) {
        String pageId = lifecycleEvent.getPageId();
        PageFetchEvent pageFetchEvent = null;
        if (pageId != null) {
            try {
                String pageType = this.analyticsCore.getPageType(pageId);
                UUID fetchUUID = this.analyticsCore.getFetchUUID(pageId);
                if (pageType != null && fetchUUID != null) {
                    pageFetchEvent = PageFetchEvent.builder(pageId, fetchUUID, this.analyticsCore.getPageUUID(pageId));
                    pageFetchEvent.setPageType(pageType);
                    pageFetchEvent.setPageId(pageId);
                    pageFetchEvent.setWebviewUrl(lifecycleEvent.getWebUrl());
                }
            } catch (Exception e) {
                TmoLog.e(e);
            }
        }
        return pageFetchEvent;
    }

    /**
     * Names that carry a duration; card_load_stop and page_fetch_stop also belong to the
     * fetch-or-card-load group, so they get both.
     */
    private boolean isStopEvent(@NonNull String eventName) {
        switch (eventName) {
            case "analytics.lifecycle.foreground_stop":
            case "analytics.lifecycle.card_load_stop":
            case "analytics.lifecycle.activity_destroy":
            case "analytics.lifecycle.page_fetch_stop":
            case "analytics.lifecycle.service_stop":
                return true;
            default:
                return false;
        }
    }

    private boolean isFetchOrCardLoadEvent(@NonNull String eventName) {
        switch (eventName) {
            case "analytics.lifecycle.card_load_stop":
            case "analytics.lifecycle.page_fetch_stop":
            case "analytics.lifecycle.page_fetch_start":
            case "analytics.lifecycle.card_load_start":
                return true;
            default:
                return false;
        }
    }

    private boolean isServiceStartEvent(@NonNull String eventName) {
        return eventName.equals("analytics.lifecycle.service_start");
    }

    public void adobeInfoEvent(@NonNull MarketingCloudInfo marketingCloudInfo) {
        this.dispatcher.sendAdobeInfo(marketingCloudInfo);
    }

    public void analyticsEvent(@NonNull String eventName, @NonNull AnalyticsEvent analyticsEvent) {
        this.dispatcher.handleUserAction(eventName, analyticsEvent);
    }

    /**
     * Rebuilds the click as a ControlInteraction and hands it to the dispatcher under the same
     * event name, which also decides the click-specific fields.
     */
    public void controlClickEvent(@NonNull String eventName, @NonNull ControlClickEvent controlClickEvent) {
        if (controlClickEvent != null) {
            ControlInteraction buildControlEvent = buildControlEvent(eventName, controlClickEvent);
            if (buildControlEvent != null) {
                this.dispatcher.handleClickEvent(eventName, buildControlEvent);
            }
        }
    }

    public void genericEvent(@NonNull String eventName, @NonNull GenericEvent genericEvent) {
        this.dispatcher.handleGenericEvent(eventName, genericEvent);
    }

    public void installReferrerDetailsInfo(@NonNull InstallReferrerInfo installReferrerInfo) {
        this.dispatcher.onInstallReferrer(installReferrerInfo);
    }

    /**
     * Every lifecycle event goes to the dispatcher first. Foreground start and stop are then also
     * reported to AnalyticsManager by name, with null as the second argument.
     */
    public void lifeCycleEvent(@NonNull String eventName, @NonNull AnalyticsEvent2 lifecycleEvent) {
        PageLoadEvent pageLoadEvent = buildLifeCycleEvent(eventName, lifecycleEvent);
        this.dispatcher.handleLifecycleEvent(eventName, pageLoadEvent);
        if (eventName.equals("analytics.lifecycle.foreground_start") || eventName.equals("analytics.lifecycle.foreground_stop")) {
            AnalyticsManager.sendLifeCycleEvent(eventName, null);
        }
    }

    public void notificationClickEvent(@NonNull NotificationEvent notificationEvent) {
        this.dispatcher.onNotificationClick(notificationEvent);
    }

    /**
     * Uses buildPageInfo, so a page event with no page id is reported against the cache's current
     * page.
     */
    public void pageEvent(@NonNull PageEvent pageEvent) {
        SourcePageViewEvent create = SourcePageViewEvent.create();
        create.applySourcePageView(buildPageInfo(pageEvent.getPageId()));
        this.dispatcher.sendTrackedEvent("analytics.activity.page_view", create);
    }

    /**
     * pageViewAdobe and pageViewStart differ only in the name they send under; both leave out the
     * source page when the page id is empty.
     */
    public void pageViewAdobe(@NonNull AdobePageView adobePageView) {
        SourcePageViewEvent create = SourcePageViewEvent.create();
        create.applyComponentId(adobePageView.getComponentIdInfo());
        PageViewEvent buildPageViewInfo = buildPageViewInfo(adobePageView.getPageId(), adobePageView.getWebPageURL(), adobePageView.getPageType());
        if (buildPageViewInfo != null) {
            create.applySourcePageView(buildPageViewInfo);
        }
        this.dispatcher.sendTrackedEvent("analytics.activity.page_view_adobe", create);
    }

    public void pageViewStart(@NonNull PageStartEvent pageStartEvent) {
        SourcePageViewEvent create = SourcePageViewEvent.create();
        create.applyComponentId(pageStartEvent.getComponentIdInfo());
        PageViewEvent buildPageViewInfo = buildPageViewInfo(pageStartEvent.getPageId(), pageStartEvent.getWebPageURL(), pageStartEvent.getPageType());
        if (buildPageViewInfo != null) {
            create.applySourcePageView(buildPageViewInfo);
        }
        this.dispatcher.sendTrackedEvent("analytics.activity.page_view_start", create);
    }

    public void pageViewStop(@NonNull app.pageview.PageViewEvent pageViewEvent) {
        SourcePageViewEvent create = SourcePageViewEvent.create();
        create.applyComponentId(pageViewEvent.getComponentIdInfo());
        PageViewEvent buildPageViewInfo = buildPageViewInfo(pageViewEvent.getPageId(), pageViewEvent.getWebPageURL(), pageViewEvent.getPageType());
        if (buildPageViewInfo != null) {
            create.applySourcePageView(buildPageViewInfo);
        }
        create.setDuration(pageViewEvent.getDuration());
        this.dispatcher.sendPageViewStop(create);
        // The page and fetch UUID entries for this page id are cleared only after the stop event
        // has been built from them and sent.
        PageStateCache.getInstance().clearPageUUID(pageViewEvent.getPageId());
        PageStateCache.getInstance().clearFetchUUID(pageViewEvent.getPageId());
    }

    /**
     * Sends only the settings list, not the SettingsInfo object itself.
     */
    public void settingsInfoEvent(@NonNull SettingsInfo settingsInfo) {
        this.dispatcher.sendAppSettings(settingsInfo.getSettingList());
    }

    public void subscriberDetails() {
        this.dispatcher.sendUserInfo();
    }
}
