/*
 * Holds the data for one report: a mutable list of session actions and one set of primary app
 * parameters. Callers fill the report through addSessionAction and getPrimaryAppParams, or replace
 * either part with the setters. convertToJsonString then flattens both into a single JSON object.
 * Most top-level keys are read from the params, a few are fixed values, and the actions become a
 * nested array. The params must be present before conversion, because their getters are read there
 * without a null check.
 */
package com.valsaro.remmodule;

import com.valsaro.commonssdk.models.RunTimeVariables;
import app.rem.report.DeviceConstants;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * ASDK REM Report
 * this class provides an API to compile all REM information and build the report
 */
public class REMReport {

    /**
     * Session actions
     */
    private List<SessionAction> sessionActions;
    /**
     * primary app parameters
     */
    private PrimaryAppParams primaryAppParams;

    /**
     * constructor
     */
    public REMReport() {
        // Starts with an empty list so addSessionAction can append right away; setSessionActions
        // can later swap in a different list.
        this.sessionActions = new ArrayList<>();
    }

    /**
     * adds session action to report
     *
     * @param sessionAction
     * @throws ASDKException
     */
    public void addSessionAction(SessionAction sessionAction) throws ASDKException {
        // Null actions are rejected here, so none added through this method can reach
        // getRemJSONObject as null during conversion.
        if (sessionAction == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "REMSessionAction Object is null");
        }

        // Goes through the getter, so it appends to whichever list setSessionActions last
        // installed.
        this.getSessionActions().add(sessionAction);
    }

    /**
     * convert REMReport to json
     *
     * @return OK json string
     * @throws ASDKException
     */
    public String convertToJsonString() throws ASDKException {

        // Requires primaryAppParams to be set first, through getPrimaryAppParams or
        // setPrimaryAppParams, since every params getter below is called unguarded.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("networkType", primaryAppParams.getNETWORK_TYPE());
            jsonObject.put("appVersion", primaryAppParams.getAPP_VERSION());
            jsonObject.put("componentName", "sdk");
            jsonObject.put("sdkVersion", RunTimeVariables.getInstance().getSdkVersion());
            jsonObject.put("platform", "android");
            // Device OS version and model are fixed DeviceConstants defaults, not values read from
            // the running device.
            jsonObject.put("deviceOSVersion", DeviceConstants.DEVICE_OS_VERSION_DEFAULT);
            jsonObject.put("deviceModel", DeviceConstants.DEVICE_MODEL_DEFAULT);
            jsonObject.put("ssoTtlRemaining", primaryAppParams.getSSO_TTL_REMAINING());
            jsonObject.put("transId", primaryAppParams.getTRANS_ID());

            // Encoding model attributes
            // traversing the list of session actions
            try {
                // If the list changes during traversal, the iterator throws
                // ConcurrentModificationException; the inner catch then omits the sessionActions
                // key, passes the error to the handler, and the remaining keys are still written.
                JSONArray sessionActionJsonArray = new JSONArray();
                for (SessionAction s : sessionActions) {
                    sessionActionJsonArray.put(s.getRemJSONObject());
                }
                jsonObject.put("sessionActions", sessionActionJsonArray);
            }
            catch (ConcurrentModificationException e) {
                Timber.e("RemTransaction Runtime Error - ConcurrentModificationException" + e.getLocalizedMessage());
                ExceptionHandler.getInstance().handleSystemException(e, e.getMessage());
            }

            //primary attributes
            jsonObject.put("flow", primaryAppParams.getFLOW());
            jsonObject.put("loginId", primaryAppParams.getLOGIN_ID());
            jsonObject.put("sdkId", primaryAppParams.getSDK_ID());
            jsonObject.put("status", primaryAppParams.getSTATUS());
            jsonObject.put("clientId", primaryAppParams.getCLIENT_ID());
            jsonObject.put("transStartTime", primaryAppParams.getTRANS_START());
            jsonObject.put("transEndTime", primaryAppParams.getTRANS_END());
            // Auth params are wrapped in a nested JSONObject; when absent, put receives null,
            // which in Android's JSONObject removes the key rather than writing a JSON null.
            jsonObject.put("authParams", (primaryAppParams.getAUTH_PARAMS() != null ? new JSONObject(primaryAppParams.getAUTH_PARAMS()) : null));
            jsonObject.put("systemMessage", primaryAppParams.getSYSTEM_MESSAGE());
            jsonObject.put("userMessage", primaryAppParams.getUSER_MESSAGE());

            jsonObject.put("appName", primaryAppParams.getAPP_NAME());
            jsonObject.put("microServiceEnv", primaryAppParams.getMICRO_SERVICE_ENV());
            jsonObject.put("flowComponent", primaryAppParams.getFLOW_COMPONENT());
            jsonObject.put("keepMeLoggedIn", primaryAppParams.getKEEP_ME_LOGGED_IN());

            jsonObject.put("isDeviceBioCapable", primaryAppParams.getIS_DEVICE_BIO_CAPABLE());
            jsonObject.put("isDeviceBioEnrolled", primaryAppParams.getIS_DEVICE_BIO_ENROLLED());
            jsonObject.put("isDeviceBioRegistered", primaryAppParams.getIS_DEVICE_BIO_REGISTERED());
            jsonObject.put("biometryType", primaryAppParams.getBIOMETRY_TYPE());
            jsonObject.put("isPushNotificationsEnabled", primaryAppParams.getIS_PUSH_NOTIFICATION_ENABLED());
            jsonObject.put("failureReason", primaryAppParams.getFAILURE_REASON());
        }
        catch (JSONException e) {
            // A JSONException stops the remaining puts; if the handler returns, the keys written
            // so far are still serialized below.
            ExceptionHandler.getInstance().handleSystemException(e, e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Creates a new session action object with placeholder parameters and returns it.
     *
     * @return new session action
     */
    public SessionAction getNewSessionAction() throws ASDKException {

        // Every call builds a new action from the same fixed name, type and epoch value 1; the
        // action is not added to this report.
        long microSecondsEpoch = 1L;
        return new SessionAction.Builder("session action", "action", microSecondsEpoch).build();
    }

    /**
     * gets primary app parameters, creating them when absent
     *
     * @return primary app parameters
     */
    public PrimaryAppParams getPrimaryAppParams() {

        // Creates the params on first access, so callers can fill fields through this getter and
        // conversion later finds a non-null object.
        if (this.primaryAppParams == null) {
            this.primaryAppParams = new PrimaryAppParams();
        }
        return primaryAppParams;
    }

    /**
     * method to get session actions
     */
    public List<SessionAction> getSessionActions() {
        // Returns the live field, so changes callers make to the list show up in the report.
        return this.sessionActions;
    }

    /**
     * stores primary app parameters
     *
     * @param primaryAppParams
     */
    public void setPrimaryAppParams(PrimaryAppParams primaryAppParams) {
        this.primaryAppParams = primaryAppParams;
    }

    /**
     * method to set session actions
     */
    public void setSessionActions(List<SessionAction> sessionActions) {
        // Replaces the list; later addSessionAction calls append to the list passed in here.
        this.sessionActions = sessionActions;
    }
}
