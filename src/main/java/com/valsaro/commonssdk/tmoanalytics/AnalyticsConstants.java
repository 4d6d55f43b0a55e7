/*
 * Shared string and int constants used as analytics labels: page names and IDs, event, control and
 * screen names, notification payload keys, push-notification result codes and an HTTP success
 * code. Every member is a static final primitive or String constant, so Java inlines the values
 * into each class that reads them, and those classes must be recompiled after any change here.
 */
package com.valsaro.commonssdk.tmoanalytics;

/**
 * This Class is for Analytics constants
 */

public class AnalyticsConstants {

    public static final String CREATE_TMOID = "CreateTMOID";

    /**
     * The page name and page ID identify the same screen under two different labels.
     */
    public static final String NAL_SCREEN_PAGE_NAME = "NAL_Screen";
    public static final String NAL_SCREEN_PAGE_ID = "NAL";
    public static final String PAGE = "page";


    /**
     * Biometric events are labelled as fingerprint authentication and fingerprint registration.
     */
    public static final String BIO_AUTH_EVENT_TOUCH_ID = "Fingerprint_Authentication";
    public static final String BIO_REG_EVENT_TOUCH_ID = "Fingerprint_Registration";

    public static final String ALERT_DIALOG_CONTROL_NAME_CANCEL = "Cancel";
    public static final String ALERT_DIALOG_CONTROL_NAME_OK = "Ok";

    /**
     * Keys under which a notification's title and body are stored.
     */
    public static final String KEY_NOTIFICATION_TITLE = "notification_title";
    public static final String KEY_NOTIFICATION_BODY = "notification_body";
    /**
     * Values 0, 1 and 2 separate the default, success and failure push-notification outcomes; a
     * new outcome needs an unused number.
     */
    public static final int DEFAULT_PUSH_NOTIFICATION = 0;
    public static final int SUCCESS_PUSH_NOTIFICATION = 1;
    public static final int FAILURE_PUSH_NOTIFICATION = 2;

    public static final String STAY_LOGGED_IN = "StayLoggedIn";

    /**
     * Equals the HTTP 200 OK status.
     */
    public static final int STATUS_CODE_SUCCESS = 200;


    /**
     * Screen, call and control labels; several are human-readable phrases rather than identifiers.
     */
    public static final String LOGIN_NAL_SCREEN = "Login";
    public static final String PROFILE_CALL = "Profile Call";
    public static final String SETUP_TOUCHID = "Set up fingerprint login?";
    public static final String BIO_AUTHENTICATION = "Bio Auth";
    public static final String BIO_REGISTRATION = "Bio Reg";
    public static final String BIO_CONTROL_NAME_TOUCH_ID = "Fingerprint Id";
    public static final String BACK = "Close";
    public static final String FORGOT_PASSWORD_SCREEN = "ForgotPasswordScreen";
    public static final String SIGN_UP_SCREEN = "SignUpScreen";
    public static final String NOTME = "NotMe";
    public static final String FORGOT_PASSWORD = "ForgotPassword";
    public static final String SIGN_UP = "SignUp";
    public static final String EMPTY = "";
    public static final String NATIVE_PIN = "NativePin";

    public static final String UNSUPPORTED_SPRINT_USER = "Sprint User Login";
    public static final String UNSUPPORTED_SPRINT_USER_FORGOT_PASSWORD = "Sprint User Forgot Password";
    public static final String SHOW_PASSWORD = "ShowPassword";

    /**
     * Result labels for the native biometric push flow.
     */
    public static final String BIO_PUSH_FAILURE = "BioPushFailure";
    public static final String BIO_PUSH_SUCCESS = "BioPushSuccess";
    public static final String NATIVE_BIO_PUSH = "NativeBioPush";

    /**
     * Labels for the native PIN verification flow and its outcomes.
     */
    public static final String NATIVE_VERIFY_PIN = "VerifyMyPin";
    public static final String NATIVE_PIN_FAILURE = "NativePinFailure";
    public static final String NATIVE_PIN_SUCCESS = "NativePinSuccess";
    public static final String ICON_ID_BIO = "Bio";
    public static final String UNAUTHENTICATED_PAYMENT = "UnAuthenticated Payment";
    public static final String STATUS_SUCCESS = "Success";

    /**
     * This identifier is spelled ACESS_TOKEN, unlike the ACCESS_TOKEN_ prefix on the sign-up and
     * forgot-password variants, so references must use that exact spelling.
     */
    public static final String ACESS_TOKEN = "Access Token";
    public static final String AUTH_CODE = "Auth Code";
    public static final String ACCESS_TOKEN_SIGNUP = "Access Token Sign Up";
    public static final String AUTH_CODE_SIGNUP = "Auth Code Sign Up";
    public static final String ACCESS_TOKEN_FORGOT_PASSWORD = "Access Token Forgot Password";
    public static final String AUTH_CODE_FORGOT_PASSWORD = "Auth Code Forgot Password";
}
