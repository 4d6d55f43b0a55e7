/*
 * Collects one transaction's top-level parameters (AppParams) and an ordered list of
 * SessionAction2 entries, then flattens them into an indented JSON string for sending. Both parts
 * are created lazily by getPrimaryAppParams and getSessionActions, so callers fill them through
 * those getters or swap them in with the setters. convertToJsonString builds an org.json object
 * from AppParams, adding several optional strings only when they are non-empty. It then appends
 * each action's own JSON object and finally reparses the whole result with Gson to pretty-print
 * it. AppParams must be set before conversion; missing actions yield an empty array.
 */
package app.rem.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemTransaction {

    /**
     * Null until getPrimaryAppParams or setPrimaryAppParams runs. convertToJsonString dereferences
     * it directly, so it must be non-null by then.
     */
    public AppParams appParams;
    /**
     * Entries keep insertion order, and the serialized sessionActions array follows that same
     * order.
     */
    public List<SessionAction2> sessionActions;

    /**
     * Rejects null so every list entry can be serialized later. It goes through getSessionActions
     * so the list is created on first use.
     */
    public void addSessionAction(final SessionAction2 remSessionAction) throws ASDKException {
        if (remSessionAction == null) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "REMSessionAction Object is null");
        }
        getSessionActions().add(remSessionAction);
    }

    /**
     * A null value handed to JSONObject.put removes the key, so unset fields are absent rather
     * than written as null. Empty strings differ by field: loginId "" leaves out userId through
     * the checks below, but an empty clientId is still written as "".
     */
    public String convertToJsonString() throws ASDKException {
        JSONObject remObject = new JSONObject();

        try {
            // Output keys are camelCase names that differ from the AppParams getter names, e.g.
            // getTRANS_START feeds transStartTime.
            remObject.put("serviceName", appParams.getSERVICE_NAME());
            remObject.put("appVersion", appParams.getAPP_VERSION());
            remObject.put("transId", appParams.getTRANS_ID());
            remObject.put("transStartTime", appParams.getTRANS_START());
            remObject.put("transApiRoute", appParams.getTRANSACTION_API_ROUTE());
            // The map is turned into a nested JSON object, so {a=1} appears as
            // "authParams":{"a":"1"} rather than as one string.
            remObject.put("authParams", appParams.getAUTH_PARAMS() != null ? new JSONObject(appParams.getAUTH_PARAMS()) : null);
            remObject.put("responseSelection", appParams.getRESPONSE_SELECTION() != null ? appParams.getRESPONSE_SELECTION() : null);
            remObject.put("clientId", appParams.getCLIENT_ID());
            remObject.put("sdkId", appParams.getSDKID());
            remObject.put("microServiceEnv", appParams.getMICRO_SERVICE_ENV());
            remObject.put("flow", appParams.getFLOW());
            remObject.put("networkType", appParams.getNETWORK_TYPE());
            // These optional strings are written only when non-null and non-empty.
            if (appParams.getUSER_INPUT() != null && !appParams.getUSER_INPUT().isEmpty()) {
                remObject.put("userInput", appParams.getUSER_INPUT());
            }
            if (appParams.getLOGIN_ID() != null && !appParams.getLOGIN_ID().isEmpty()) {
                remObject.put("userId", appParams.getLOGIN_ID());
            }
            if (appParams.getBAN() != null && !appParams.getBAN().isEmpty()) {
                remObject.put("ban", appParams.getBAN());
            }
            if (appParams.getREGION() != null && !appParams.getREGION().isEmpty()) {
                remObject.put("region", appParams.getREGION());
            }
            if (appParams.getLOCATION() != null && !appParams.getLOCATION().isEmpty()) {
                remObject.put("location", appParams.getLOCATION());
            }
            // Device model, OS and OS version always come from DeviceConstants defaults, never
            // from AppParams.
            remObject.put("deviceModel", DeviceConstants.DEVICE_MODEL_DEFAULT);

            remObject.put("deviceOS", DeviceConstants.DEVICE_OS_DEFAULT);
            remObject.put("deviceOSVersion", DeviceConstants.DEVICE_OS_VERSION_DEFAULT);
            // Reads the combined string built by setASDK_VERION, e.g. "agent:1 | rem:2 | dat:3 |
            // identity:4".
            remObject.put("asdkVersion", appParams.getASDK_VERION());
            // An int, so this key is always present; it is 0 if never set.
            remObject.put("serviceStatusCode", appParams.getSERVICE_STATUS_CODE());
            remObject.put("status", appParams.getSTATUS());
            if (appParams.getSYSTEM_MESSAGE() != null && !appParams.getSYSTEM_MESSAGE().isEmpty()) {
                remObject.put("systemMessage", appParams.getSYSTEM_MESSAGE());
            }
            if (appParams.getUSER_MESSAGE() != null && !appParams.getUSER_MESSAGE().isEmpty()) {
                remObject.put("userMessage", appParams.getUSER_MESSAGE());
            }
            remObject.put("transEndTime", appParams.getTRANS_END());
            // A ConcurrentModificationException while the list is being iterated is logged and
            // rethrown as a system ASDKException.
            try {

                JSONArray sessionActionsArray = new JSONArray();
                // Reads the field rather than getSessionActions, so a null list is not created
                // here. It produces an empty array, and sessionActions is always present in the
                // output.
                if (sessionActions != null) {
                    for (SessionAction2 action : sessionActions) {
                        sessionActionsArray.put(action.getRemJSONObject());
                    }
                }
                remObject.put("sessionActions", sessionActionsArray);
            } catch (ConcurrentModificationException e) {
                timber.log.Timber.e("RemTransaction Runtime Error - ConcurrentModificationException " + e.getLocalizedMessage());
                throw ExceptionHandler.getInstance().getSystemException(e, e.getMessage());
            }

        } catch (JSONException e) {
            throw ExceptionHandler.getInstance().getSystemException(e, e.getMessage());
        }
        // Gson is used only for formatting: the compact org.json text is parsed and re-emitted
        // with pretty printing, so the result is multi-line and indented.
        JsonElement jsonElement = new JsonParser().parse(remObject.toString());
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(jsonObject);
    }

    /**
     * Builds an action from fixed values and does not add it to this transaction. Start and end of
     * 1 ms pass the greater-than-zero checks and format to a time part of 00:00:00.001Z. Status 0
     * is written, while the null error code and body leave those keys out.
     */
    public SessionAction2 getNewSessionAction() throws ASDKException {
        return new SessionAction2.Builder("api route",
                "api_provider",
                1,
                1,
                0,
                null,
                null)
                .build();
    }

    /**
     * Creates AppParams on first call and returns that same instance afterwards, so setters called
     * on the result change this transaction directly.
     */
    public AppParams getPrimaryAppParams() {
        if (appParams == null) {
            appParams = new AppParams();
        }

        return appParams;
    }

    /**
     * Creates the list on first call, so the result is never null even after
     * setSessionActions(null).
     */
    public List<SessionAction2> getSessionActions() {
        if (sessionActions == null) {
            sessionActions = new ArrayList<>();
        }

        return sessionActions;
    }

    /**
     * Replaces the params outright; passing null makes the next getPrimaryAppParams call create a
     * fresh, empty instance.
     */
    public void setPrimaryAppParams(final AppParams remAppParams) {
        this.appParams = remAppParams;
    }

    /**
     * Replaces the list as given. Later addSessionAction calls add into this same list, and a null
     * is swapped for a new empty list on the next getSessionActions.
     */
    public void setSessionActions(final List<SessionAction2> sessionActions) {
        this.sessionActions = sessionActions;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing RemTransaction, as
     * getPrimaryAppParams creates it.
     */
    public class AppParams {

        public String serviceName;
        public String appVersion;
        public String transId;
        public String transStart;
        public String transEnd;
        public String transactionApiRoute;
        public Map<String, String> authParams;
        public String responseSelection;
        public String clientId;
        public String sdkId;
        public String microServiceEnv;
        public String flow;
        public String networkType;
        public String ssoTtlRemaining;
        public String userInput;
        public String loginId;
        public String ban;
        public String region;
        public String location;
        /**
         * Primitive int defaulting to 0, whereas the String fields default to null.
         */
        public int serviceStatusCode;
        public String status;
        public String systemMessage;
        public String userMessage;
        public String asdkVersion;
        public String sdkName;
        public String uuid;
        /**
         * Separate from RemTransaction.sessionActions; convertToJsonString serializes only the
         * outer list.
         */
        public List<SessionAction2> sessionActions;
        public String errorCode;
        public String errorDescription;
        public String initiatingAction;

        public String getAPP_VERSION() {
            return appVersion;
        }

        public String getASDK_VERION() {
            return asdkVersion;
        }

        public Map<String, String> getAUTH_PARAMS() {
            return authParams;
        }

        public String getBAN() {
            return ban;
        }

        public String getCLIENT_ID() {
            return clientId;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorDescription() {
            return errorDescription;
        }

        public String getFLOW() {
            return flow;
        }

        public String getINITIATING_ACTION() {
            return initiatingAction;
        }

        public String getLOCATION() {
            return location;
        }

        public String getLOGIN_ID() {
            return loginId;
        }

        public String getMICRO_SERVICE_ENV() {
            return microServiceEnv;
        }

        public String getNETWORK_TYPE() {
            return networkType;
        }

        public String getREGION() {
            return region;
        }

        public String getRESPONSE_SELECTION() {
            return responseSelection;
        }

        public String getSDKID() {
            return sdkId;
        }

        public String getSDK_NAME() {
            return sdkName;
        }

        public String getSERVICE_NAME() {
            return serviceName;
        }

        public int getSERVICE_STATUS_CODE() {
            return serviceStatusCode;
        }

        public List<SessionAction2> getSESSION_ACTIONS() {
            return sessionActions;
        }

        public String getSSO_TTL_REMAINING() {
            return ssoTtlRemaining;
        }

        public String getSTATUS() {
            return status;
        }

        public String getSYSTEM_MESSAGE() {
            return systemMessage;
        }

        public String getTRANSACTION_API_ROUTE() {
            return transactionApiRoute;
        }

        public String getTRANS_END() {
            return transEnd;
        }

        public String getTRANS_ID() {
            return transId;
        }

        public String getTRANS_START() {
            return transStart;
        }

        public String getUSER_INPUT() {
            return userInput;
        }

        public String getUSER_MESSAGE() {
            return userMessage;
        }

        public String getUUID() {
            return uuid;
        }

        public void setAPP_VERSION(final String appVersion) {
            this.appVersion = appVersion;
        }

        /**
         * Joins four component versions into one labelled string. A null argument appears as the
         * text null, e.g. ("1", null, "3", "4") gives "agent:1 | rem:null | dat:3 | identity:4".
         */
        public void setASDK_VERION(String agentVersion,
                                   String RemVersion,
                                   String DatVersion,
                                   String identityVersion) {
            this.asdkVersion = "agent:" + agentVersion
                    + " | rem:" + RemVersion
                    + " | dat:" + DatVersion
                    + " | identity:" + identityVersion;
        }

        public void setAUTH_PARAMS(Map<String, String> authParams) {
            this.authParams = authParams;
        }

        public void setBAN(String ban) {
            this.ban = ban;
        }

        public void setCLIENT_ID(String clientId) {
            this.clientId = clientId;
        }

        /**
         * Writes the field that getErrorCode reads, though the two names use different styles.
         */
        public void setERROR_CODE(String errorCode) {
            this.errorCode = errorCode;
        }

        public void setERROR_DESCRIPTION(String errorDescription) {
            this.errorDescription = errorDescription;
        }

        public void setFLOW(String flow) {
            this.flow = flow;
        }

        public void setINITIATING_ACTION(String initiatingAction) {
            this.initiatingAction = initiatingAction;
        }

        public void setLOCATION(String location) {
            this.location = location;
        }

        public void setLOGIN_ID(String loginId) {
            this.loginId = loginId;
        }

        public void setMICRO_SERVICE_ENV(String microServiceEnv) {
            this.microServiceEnv = microServiceEnv;
        }

        public void setNETWORK_TYPE(String networkType) {
            this.networkType = networkType;
        }

        public void setREGION(String region) {
            this.region = region;
        }

        public void setRESPONSE_SELECTION(String responseSelection) {
            this.responseSelection = responseSelection;
        }

        public void setSDKID(String sdkId) {
            this.sdkId = sdkId;
        }

        public void setSDK_NAME(String sdkName) {
            this.sdkName = sdkName;
        }

        public void setSERVICE_NAME(String serviceName) {
            this.serviceName = serviceName;
        }

        public void setSERVICE_STATUS_CODE(int serviceStatusCode) {
            this.serviceStatusCode = serviceStatusCode;
        }

        public void setSESSION_ACTIONS(List<SessionAction2> sessionActions) {
            this.sessionActions = sessionActions;
        }

        public void setSSO_TTL_REMAINING(String ssoTtlRemaining) {
            this.ssoTtlRemaining = ssoTtlRemaining;
        }

        public void setSTATUS(String status) {
            this.status = status;
        }

        public void setSYSTEM_MESSAGE(String systemMessage) {
            this.systemMessage = systemMessage;
        }

        public void setTRANSACTION_API_ROUTE(String transactionApiRoute) {
            this.transactionApiRoute = transactionApiRoute;
        }

        public void setTRANS_END(String transEnd) {
            this.transEnd = transEnd;
        }

        public void setTRANS_ID(String transId) {
            this.transId = transId;
        }

        public void setTRANS_START(String transStart) {
            this.transStart = transStart;
        }

        public void setUSER_INPUT(String userInput) {
            this.userInput = userInput;
        }

        public void setUSER_MESSAGE(String userMessage) {
            this.userMessage = userMessage;
        }

        public void setUUID(String uuid) {
            this.uuid = uuid;
        }
    }
}
