/*
 * Defines dotted string constants naming event types, held as fields of an annotation type. These
 * fields are implicitly public static final and each is a compile-time constant, so code that
 * reads them gets the string copied in at compile time and must be recompiled if a value changes.
 */
package analytics.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EventType {
    /**
     * Every value below is distinct, so each can be told apart by string equality; a new constant
     * needs a value not already used.
     */
    String ACTIVITY_EVENT_LAUNCH = "analytics.lifecycle.activity_launch";
    String ACTIVITY_EVENT_DESTROY = "analytics.lifecycle.activity_destroy";
    String PAGE_VIEW_EVENT = "analytics.activity.page_view";
    String PAGE_VIEW_ADOBE = "analytics.activity.page_view_adobe";
    String PAGE_VIEW_START_EVENT = "analytics.activity.page_view_start";
    String PAGE_VIEW_STOP_EVENT = "analytics.activity.page_view_stop";
    String SERVICE_START_EVENT = "analytics.lifecycle.service_start";
    String SERVICE_STOP_EVENT = "analytics.lifecycle.service_stop";
    String FOREGROUND_START_EVENT_TYPE = "analytics.lifecycle.foreground_start";
    String FOREGROUND_STOP_EVENT_TYPE = "analytics.lifecycle.foreground_stop";
    String PAGE_FETCH_START_EVENT_TYPE = "analytics.lifecycle.page_fetch_start";
    String PAGE_FETCH_STOP_EVENT_TYPE = "analytics.lifecycle.page_fetch_stop";
    /**
     * After the analytics. prefix, most values group by a second segment: lifecycle, activity,
     * useraction or info.
     */
    String TAB_CLICK_EVENT_TYPE = "analytics.useraction.tab_click";
    String MENU_CLICK_EVENT_TYPE = "analytics.useraction.menu_selection";
    String CARD_CLICK_EVENT_TYPE = "analytics.useraction.card_click";
    String BUTTON_CLICK_EVENT_TYPE = "analytics.useraction.button_click";
    String LINK_CLICK_EVENT_TYPE = "analytics.useraction.link_click";
    String ALERT_CLICK_EVENT_TYPE = "analytics.useraction.alert_click";
    String ICON_CLICK_EVENT_TYPE = "analytics.useraction.icon_click";
    String NETWORK_ENVIRONMENT = "analytics.info.network_environment";
    String PERMISSIONS = "analytics.info.permissions";
    String NOTIFICATION_CLICK_EVENT = "analytics.useraction.notification_click";
    /**
     * These two are the only values not under the analytics. prefix; they use tmoid.asdk instead.
     */
    String USER_LOGIN_ATTEMPT = "tmoid.asdk.login_attempt";
    String USER_LOGIN_OUTCOME = "tmoid.asdk.login_outcome";
    String IDP_PURCHASE_ATTEMPT = "analytics.useraction.idp_purchase_attempt";
    String IDP_PURCHASE_OUTCOME = "analytics.useraction.idp_purchase_outcome";
    String PAYMENT_ATTEMPT = "analytics.useraction.payment_attempt";
    String PAYMENT_OUTCOME = "analytics.useraction.payment_outcome";
    String STORE_APPOINTMENT_ATTEMPT = "analytics.useraction.store_appt_attempt";
    String STORE_APPOINTMENT_OUTCOME = "analytics.useraction.store_appt_outcome";
    String STORE_APPOINTMENT_CANCELLED = "analytics.useraction.store_appt_cancelled";
    String STORE_SEARCH_ATTEMPT = "analytics.useraction.store_search_attempt";
    String STORE_SEARCH_OUTCOME = "analytics.useraction.store_search_outcome";
    String STORE_GETINLINE_ATTEMPT = "analytics.useraction.store_getinline_attempt";
    String STORE_GETINLINE_OUTCOME = "analytics.useraction.store_getinline_outcome";
    String CALL_BACK_CANCELLED = "analytics.useraction.callback_cancelled";
    String NAVIGATE = "analytics.useraction.navigate";
    String USER_INFO = "analytics.info.user_info";
    String APP_INFO = "analytics.info.app_info";
    String DEVICE_INFO = "analytics.info.device_info";
    String ADOBE_INFO = "analytics.info.adobe_info";
    String INSTALL_REFERRER_DETAILS = "analytics.info.install_referrer_details";
    String ADVERTISING_INFO = "analytics.info.advertising_info";
    String ACCESSIBILITY_SETTINGS = "analytics.info.accessibility_settings";
    String APP_SETTINGS = "analytics.info.app_settings";
    String CARD_VIEW = "analytics.useraction.card_view";
    String CARD_LOAD_START = "analytics.lifecycle.card_load_start";
    String CARD_LOAD_STOP = "analytics.lifecycle.card_load_stop";
    /**
     * Despite the PAGE_ name, the value is card_page_start in the lifecycle group, beside the card
     * load events.
     */
    String PAGE_LOAD_START = "analytics.lifecycle.card_page_start";
    String SWITCH_CLICK_EVENT = "analytics.useraction.switch_click";
    String ALERT_VIEW = "analytics.activity.alert_view";
    String GENERIC_EVENT = "analytics.useraction.generic_analytics_event";
    String SCHEDULE_CALL_BACK = "analytics.useraction.schedule_callback";
    String DEEP_LINK = "analytics.lifecycle.deeplink";
    /**
     * Declaration order carries no meaning for these constants, so a new one can go anywhere in
     * the list.
     */
    String DO_NOT_SELL_INTENT = "analytics.useraction.do_not_sell_intent";
}
