/*
 * Supplies string keys, event names and status values grouped under the comment headers, plus
 * default values read from the device and one reflective helper that finds the name of the running
 * API level. Nearly every field is a string literal, which Java copies into each class that reads
 * it at compile time, so changing a value means rebuilding those classes too. Four defaults
 * (REM_PLATFORM_DEFAULT, DEVICE_MODEL_DEFAULT, DEVICE_OS_DEFAULT, DEVICE_OS_VERSION_DEFAULT) are
 * not literals: they are computed once when the class is initialized. The class holds no mutable
 * state.
 */
package app.rem.report;

import android.os.Build;

import java.lang.reflect.Field;

public class DeviceConstants {

    //Console Event names for SDK
    public static final String INITIATING_ACTION    = "INITIATING_ACTION";
    public static final String DORROTRO               = "Nok_Nok";
    /**
     * These upper-case status strings differ from the mixed-case "Success" in the Constants class,
     * so the two are not equal under an exact string comparison.
     */
    public static final String STATUS_SUCCESS                  = "SUCCESS";
    public static final String STATUS_FAILED                   = "FAILED";
    public static final String ERROR_CODE                      = "ERROR_CODE";
    public static final String ERROR_DESCRIPTION                = "ERROR_DESCRIPTION";

    //Session Context
    public static final String AUTH_CODE                = "AUTH_CODE";
    /**
     * Each AuthCode label is its action label with " AuthCode" appended: "Register bio" becomes
     * "Register bio AuthCode", and the same holds for "Authenticate bio" further down.
     */
    public static final String REGISTER_BIO_AUTHCODE    = "Register bio AuthCode";
    public static final String REGISTER_BIO_ACTION      = "Register bio";

    /**
     * The constant names do not always predict the string: RAT_NAL_LAUNCH holds "NAL_Render", not
     * a "Launch" value, so go by the value.
     */
    public static final String RAT_BIO_REG_RENDER       = "BIO_REG_Render";
    public static final String RAT_WV_LAUNCH            = "WV_Launch";
    public static final String RAT_WV_CLOSE             = "WV_Close";
    public static final String RAT_NAL_LAUNCH           = "NAL_Render";

    public static final String AUTHENTICATE_BIO_AUTHCODE= "Authenticate bio AuthCode";
    public static final String AUTHENTICATE_BIO_ACTION  = "Authenticate bio";

    /**
     * LOGOUT_ACTION below holds the same "Logout" string, so the two constants are equal under
     * equals.
     */
    public static final String LOGOUT                   = "Logout";


    // Final Values
    public static final String COMPONENT                = "COMPONENT";
    /**
     * Keys in this group mix lower camelCase strings such as "transId" with upper-case ones such
     * as "SDK_VERSION" and "SSO_TTL_REMAINING", so each value must be matched exactly as written.
     */
    public static final String FLOW                     = "flow";
    public static final String TRANSACTION_ID           = "transId";
    public static final String TRANSACTION_START_TIME   = "transStartTime";
    public static final String TRANSACTION_END_TIME     = "transEndTime";
    public static final String TXSTATUS                 = "status";

    public static final String SERVICE_NAME             = "serviceName";
    public static final String TRANSACTION_API_ROUTE    = "transApiRoute";
    public static final String SERVICE_STATUS_CODE      = "serviceStatusCode";
    /**
     * This holds "responseSelection", while KEY_RESEPONSE_SELECTION holds "response_selection";
     * the two similar names map to different strings.
     */
    public static final String RESEPONSE_SELECTION      = "responseSelection";
    public static final String SYSTEM_MESSAGE           = "systemMessage";
    public static final String USER_MESSAGE             = "userMessage";
    public static final String USER_INPUT               = "userInput";
    public static final String SESSION_ACTIONS          = "sessionActions";
    public static final String MICRO_SERVICE_ENV        = "microServiceEnv";
    public static final String BAN                      = "ban";
    public static final String SDK_VERSION              = "SDK_VERSION";
    /**
     * SDKID holds "SDKID" and SDK_ID holds "sdkId", so they are distinct keys despite their
     * similar names.
     */
    public static final String SDKID                    = "SDKID";
    public static final String AUTH_PARAMS              = "authParams";
    public static final String SSO_TTL_REMAINING        = "SSO_TTL_REMAINING";

    //AUTH PARAMS
    public static final String SDK_ID                  = "sdkId";
    public static final String CLIENT_ID               = "clientId";
    public static final String USER_ID                 = "userId";

    //USER_INPUT
    public static final String KEY_RESEPONSE_SELECTION  = "response_selection";

    //Response Selection Values
    public static final String USER_LARGE = "Large";
    public static final String USER_SMALL = "Small";

    //User Input Region
    public static final String REGION              = "region";
    public static final String LOCATION            = "location";

    //Actions
    //AKA Token
    public static final String GET_AKA_TOKEN_ACTION = "Get AKA Token";
    /**
     * The API groups below each pair a _Send name with a _Response name, but the casing varies
     * from group to group (for example "Msisdn_send" next to "Msisdn_Response"), so no value can
     * be built from a pattern.
     */
    public static final String AKA_TOKEN_SEND       = "Aka_Token_Send";
    public static final String AKA_TOKEN_RESPONSE   = "Aka_Token_Response";

    //SIT Token
    public static final String GET_SIT_ACTION = "Get SIT";
    public static final String SIT_SEND       = "SIT_Send";
    public static final String SIT_RESPONSE   = "SIT_Response";

    //Request Auth Code
    public static final String RAC_ACTION = "Request Auth Code";

    //Register Bio Enable
    public static final String SET_BIO_ENABLED      = "SetBioEnabled";
    public static final String SET_BIO_ENABLED_ACTION = "Set bio enabled";

    //Request Access Token

    public static final String RAT_ACTION   = "Request access token";
    public static final String LOGOUT_ACTION   = "Logout";
    public static final String RAT_RAS_SEND       = "RAS_Send";
    public static final String RAT_RAS_RESPONSE   = "RAS_Response";

    //Request BAS API
    public static final String BAS_SEND          = "BAS_Send";
    public static final String BAS_RESPONSE      = "BAS_Response";

    //Request EUI API
    public static final String EUI_SEND          = "EUI_Send";
    public static final String EUI_RESPONSE      = "EUI_Response";


    //Request Get Msisdn API
    public static final String GET_MSISDN_ACTION = "Get Msisdn";
    public static final String MSISDN_SEND          = "Msisdn_send";
    public static final String MSISDN_RESPONSE      = "Msisdn_Response";

    //Manage Push Token/ Token Response/Node notification
    public static final String MANAGE_PUSH_TOKEN_ACTION = "Manage Push Token";
    public static final String MANAGE_PUSH_TOKEN_SEND   = "Manage_Push_Token_Send";
    public static final String MANAGE_PUSH_RESPONSE     = "Manage_Push_Token_Response";

    //Request Manage Connectivivity
    public static final String MANAGE_CONNECTIVITY_ACTION = "Manage Connectivity";
    public static final String MANAGE_CONNECTIVITY_SEND   = "Manage_connectivity_send";
    public static final String MANAGE_CONNECTIVITY_RESPONSE     = "Manage_connectivity_Response";

    //Get DAT Actions
    public static final String GET_DAT_ACTION = "Get DAT";
    /**
     * GET_DAT ("GetDat") and GET_DAT_ACTION ("Get DAT") are separate strings, not spellings of one
     * value.
     */
    public static final String GET_DAT        = "GetDat";
    public static final String DAT_SEND          = "DAT_Send";
    public static final String DAT_RESPONSE      = "DAT_Response";
    public static final String FCM_GET_TOKEN     = "FCM_Get_Token";
    public static final String FCM_TIMEOUT       = "FcmTimeout";
    public static final String FCM_DAT_PUSH      = "FCM_DAT_Push";
    public static final String DAT_ENRICH        = "DAT_Enrichment";
    public static final String DAT_ENRICH_RESPONSE      = "DAT_Enrichment_Response";

    //Network Status
    public static final String NETWORK_TYPE     = "networkType";
    public static final String NETWORK_WIFI     = "WiFi";
    public static final String NETWORK_MOBILE   = "Mobile";

    //NSE Actions
    public static final String NSE_SEND          = "NSE_send";

    //*****************************************************
    //SDK Info
    public static final String ASDK_VERION      = "asdkVersion";
    /**
     * These are key names for device and SDK details; the matching values come from the defaults
     * further down, which are read at runtime.
     */
    public static final String DEVICE_OS_VERION = "deviceOSVersion";
    public static final String DEVICE_OS        = "deviceOS";
    public static final String DEVICE_MODEL     = "deviceModel";
    public static final String APP_VERSION      = "appVersion";

    public static final String DYNAMIC_CONFIG_API      = "Config URL";
    public static final String DYNAMIC_CONFIG_SEND     = "CONFIG_SEND";
    public static final String DYNAMIC_CONFIG_RESPONSE = "CONFIG_RESPONSE";
    public static final String DYNAMIC_CONFIG_ACTION   = "REQUEST_CONFIG";
    public static final String DYNAMIC_CONFIG_USED     = "CONFIG_USED";
    public static final String DYNAMIC_CONFIG_USED_DEFAULT = "DEFAULT_CONFIG";
    public static final String DYNAMIC_CONFIG_USED_PREV    = "PREVIOUS_CONFIG";

    // REM Constants
    public static final String REM_PLATFORM         = "PLATFORM";
    /**
     * The service-name default and the flow default both hold "tvs".
     */
    public static final String REM_SERVICE_NAME_DEFAULT = "tvs";
    public static final String REM_FLOW_DEFAULT         = "tvs";
    public static final String TRANS_START              = "TRANS_START";
    public static final String TRANS_END                = "TRANS_END";

    //Action Parameters
    public static final String ACTION_API_NAME      = "ACTION_API_NAME";
    public static final String ACTION_VALUE         = "ACTION_VALUE";
    public static final String ACTION_NAME          = "ACTION_NAME";
    public static final String ACTION_EVENT_TIME    = "ACTION_EVENT_TIME";
    public static final String ACTION_ERROR_CODE    = "ACTION_ERROR_CODE";
    public static final String ACTION_ERROR_DESCRIPTION = "ACTION_ERROR_DESCRIPTION";
    public static final String ACTION_RESPONSE_BODY     = "ACTION_RESPONSE_BODY";
    public static final String ACTION_KEEP_LOGIN        = "ACTION_KEEP_LOGIN";

    //Default Values
    public static final String REM_PLATFORM_DEFAULT = "android " + android.os.Build.VERSION.RELEASE;
    /**
     * Like REM_PLATFORM_DEFAULT above, this field and the two after it read Build when the class
     * is initialized, so each is evaluated once per process. For example, a RELEASE of "11" makes
     * REM_PLATFORM_DEFAULT "android 11".
     */
    public static final String DEVICE_MODEL_DEFAULT = android.os.Build.MODEL;
    /**
     * Static initializers run in textual order. The scan reads no other field of this class, so
     * moving this line does not change its result.
     */
    public static final String DEVICE_OS_DEFAULT    = getVersionCodeNames();
    public static final String DEVICE_OS_VERSION_DEFAULT    = android.os.Build.VERSION.RELEASE;
    public static final String COMPONENT_DEFAULT    = "SDK";

    // Names of the Build.VERSION_CODES fields matching the running SDK level
    public static String getVersionCodeNames() {
        // The builder collects the name of every VERSION_CODES field whose value equals the
        // running SDK_INT.
        StringBuilder fields = new StringBuilder();
        // The VERSION_CODES fields are static, and getInt ignores its instance argument for static
        // fields, so any non-null object works here.
        Object object = new Object();
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            String fieldName = field.getName();
            // The value stays -1 when getInt throws, for example on a field that is not an int. No
            // API level is -1, so that field is then skipped.
            int fieldValue = -1;
            try {
                fieldValue = field.getInt(object);
            } catch (IllegalArgumentException | IllegalAccessException | NullPointerException ignored) {

            }
            // Matching names are appended with no separator, so if two fields shared the running
            // level their names would run together. If none match, the result is an empty string.
            if (fieldValue == Build.VERSION.SDK_INT) {
                fields.append(fieldName);
            }
        }
        return fields.toString();
    }

    /**
     * The trailing Z is quoted, so it is printed as a literal letter and not computed from a time
     * zone; times come out like "T13:05:09.042Z" in whatever zone the formatter is set to.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
}
