/*
 * Collects API session actions into one static list shared by the whole process, fills a shared
 * PrimaryAppParams with device, app and runtime values, wraps both in a REMReport, logs it and
 * hands its JSON to REMServiceImpl. Each addSessionAction rebuilds the report from all queued
 * actions and stores it in REMPrefs as a backup, and a send that does not throw removes that
 * backup. The response helpers parse API bodies into a SessionAction.Builder and set status and
 * messages on the same shared params that the next report reads. Call setStartTime and, if needed,
 * setPrimaryAppParams before generateRemReport(context, timeStamp), because that overload reads
 * both static fields.
 */
package com.valsaro.remmodule;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.popsigning.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GenerateRemReport {
    /**
     * The 'Z' is a literal, not an offset, which is why formatTime pins the formatter to UTC; an
     * input of 0 formats as 1970-01-01T00:00:00.000Z.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String KEY_ERROR = "error";
    private static final String KEY_ERROR_DESCRIPTION = "error_description";
    private static final String KEY_ERROR_CODE = "error_code";
    private static final String KEY_SYSTEM_MESSAGE = "systemMessage";
    /**
     * Access goes through synchronized methods on the class lock, but getSessionActions hands out
     * this live ArrayList, so callers that add or clear through it do so outside that lock.
     */
    private static List<SessionAction> sessionActions = new ArrayList<>();
    /**
     * The response handlers write status and messages here, and prepareRemReport later overwrites
     * the device and app fields on this same object. setPrimaryAppParams replaces it by reference.
     */
    private static PrimaryAppParams primaryAppParams = new PrimaryAppParams();
    /**
     * Stays 0 until setStartTime is called, in which case TRANS_START is reported as the epoch.
     */
    private static long startTime;

    private static String KEY_STATUS_CODE = "statusCode";
    private static String KEY_TOKEN = "token";
    private static String KEY_AUTHORIZATION_CODE_RESPONSE = "authorization_code_response";
    private static String KEY_SESSION_NUMBER = "session_number";
    private static String KEY_UUID = "uuid";
    private static String KEY_USER_ID = "user_id";

    /**
     * A new SimpleDateFormat is built on each call because instances keep mutable state. The long
     * is read as epoch milliseconds, and it is formatted twice: once for the log and once for the
     * result.
     */
    private static String formatTime(long time) {
        SimpleDateFormat df = new SimpleDateFormat(
            DATE_FORMAT,
            Locale.US
        );
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        Timber.v("Formatted time to: "+ df.format(time));
        return df.format(time);
    }

    /**
     * Appends the action, then rebuilds the whole report from every queued action, the shared
     * params and startTime. Each call therefore repeats the network time lookup and draws a fresh
     * SDK_ID. If the backup fails, the exception is only logged and the action stays queued.
     */
    public static synchronized void addSessionAction(Context context,SessionAction sessionAction) {
        getSessionActions().add(sessionAction);

        try {
            // backup rem report
            final REMReport remReport = prepareRemReport(context, getPrimaryAppParams(), startTime);
            REMPrefs remPrefs = new REMPrefs(context);
            String stringRemReport = remReport.convertToJsonString();
            // The same key is read by getReportIfStored and removed by trySendRemReport, so all
            // three must stay in sync.
            remPrefs.store("com.valsaro.remmodule_BACKUP_REM_REPORT", stringRemReport);
        } catch (ASDKException e) {
            Timber.e(e);
        }
    }

    /**
     * Round-trips the report's JSON string through a Gson tree only to pretty-print it. An
     * ASDKException from convertToJsonString reaches the caller.
     */
    public static void logRemReport(REMReport remReport) throws ASDKException {

        JsonObject je = JsonParser.parseString(remReport.convertToJsonString()).getAsJsonObject();
        Gson gsonBuilder = new GsonBuilder().setPrettyPrinting().create();

        Timber.i("Rem Report : " + gsonBuilder.toJson(je));
    }

    /**
     * apiEndTime is added only after the body parses, so a non-JSON body reaches the catch without
     * it. The error branch is chosen by a non-empty error_description; otherwise only identifiers
     * are copied, and the shared status is not changed on that path.
     */
    public static SessionAction buildApiResponseBody(SessionAction.Builder sessionActionBuilder, String responseBody, String requestBody, long timeStamp) throws ASDKException {
        try {
            JSONObject responseBodyObj = new JSONObject(responseBody);
            sessionActionBuilder.addTimestamp("apiEndTime", timeStamp);
            // Example: {"error":"invalid_grant","error_description":"expired"} gives apiErrorCode
            // invalid_grant, and updateErrorMessage then sets SYSTEM_MESSAGE invalid_grant,
            // USER_MESSAGE expired and status failed.
            if (responseBodyObj.has("error_description") && responseBodyObj.getString("error_description") != null && !responseBodyObj.getString("error_description").isEmpty()) {
                if (responseBodyObj.has("error"))
                    sessionActionBuilder.addExtraAction("apiErrorCode", responseBodyObj.getString("error"));
                else if (responseBodyObj.has(KEY_STATUS_CODE))
                    sessionActionBuilder.addExtraAction("apiErrorCode", responseBodyObj.getString(KEY_STATUS_CODE));
                sessionActionBuilder.addExtraActionWithJsonInnerAction("apiResponseBody", "responseBody", responseBodyObj);
                // A requestBody that is not JSON throws here. The catch then adds the raw response
                // on top of the entries already placed on the builder.
                sessionActionBuilder.addExtraActionWithJsonInnerAction("apiRequest", "requestBody", new JSONObject(requestBody));
                updateErrorMessage(responseBody);
                return sessionActionBuilder.build();
            } else {
                if (responseBodyObj.has(KEY_SESSION_NUMBER))
                    sessionActionBuilder.addExtraActionWithInnerAction("apiResponseBody", "sessionNumber", responseBodyObj.getString(KEY_SESSION_NUMBER));
                if (responseBodyObj.has(KEY_UUID)) {
                    sessionActionBuilder.addExtraActionWithInnerAction("apiResponseBody", "uuid", responseBodyObj.getString(KEY_UUID));
                } else if (responseBodyObj.has(KEY_USER_ID)) {
                    sessionActionBuilder.addExtraActionWithInnerAction("apiResponseBody", "uuid", responseBodyObj.getString(KEY_USER_ID));
                }
                return sessionActionBuilder.build();
            }
        }catch (JSONException e){
            // The raw text is kept under apiResponseBody.response so an unparseable answer still
            // shows up in the report.
            return sessionActionBuilder.addExtraActionWithInnerAction("apiResponseBody","response",responseBody).build();
        }
    }

    public static synchronized void generateRemReport(Context context, String timeStampFormatString) throws ASDKException {
        // Reads the static params and startTime, so it reports whatever the response handlers last
        // wrote there.
        generateRemReport(context, primaryAppParams, startTime, timeStampFormatString);
    }

    /**
     * Builds fresh params holding only FLOW, with the Builder's default status of failed. Status
     * and messages on the shared params are not carried into this report.
     */
    @Deprecated
    public static synchronized void generateRemReport(Context context, String flow,long startTime,String timeStampFormatString) throws ASDKException {
        generateRemReport(context,new com.valsaro.remmodule.PrimaryAppParams.Builder().FLOW(flow).build(),startTime,timeStampFormatString);
    }

    /**
     * Returns silently when the context is null or no actions are queued. This path clears the
     * shared list once sendREMReport has taken the report.
     */
    public static synchronized void generateRemReport(Context context, PrimaryAppParams primaryAppParams, long startTime, String timeStamp) throws ASDKException {
    
        if(context == null)
            return;
    
        if (getSessionActions().isEmpty()) {
            Timber.d("Session actions list is empty, report not generated");
            return;
        }

        // Logging runs before sending, so an ASDKException from the JSON conversion propagates
        // before anything is handed over. The shared list is then left intact.
        final REMReport remReport = prepareRemReport(context, primaryAppParams, startTime);
        logRemReport(remReport);
        sendRemReport(context, remReport, timeStamp);

    }

    /**
     * Builds from the caller's list and sends through the String overload of sendRemReport. The
     * shared static list is never cleared here, but a successful handover still removes the stored
     * backup.
     */
    public static synchronized void generateRemReport(Context context, PrimaryAppParams primaryAppParams, List<SessionAction> sessionActionsLocal, long startTime, String timeStampFormatString) throws ASDKException {
        
        if(context == null)
            return;
        if(sessionActionsLocal == null || sessionActionsLocal.isEmpty()){
            Timber.d("Session actions list is empty, report not generated");
            return;
        }
        
        final REMReport remReport = prepareRemReport(context,primaryAppParams, sessionActionsLocal, startTime);
        logRemReport(remReport);
        sendRemReport(context,remReport.convertToJsonString(),timeStampFormatString);
        
    }

    /**
     * Returns the live shared object, not a copy, so changes made through it show up in the next
     * report.
     */
    public static PrimaryAppParams getPrimaryAppParams() {
        return primaryAppParams;
    }

    /**
     * fetch stored rem report
     */
    public synchronized static String getReportIfStored(Context context) {
        // Stays null if REMPrefs throws. The whole stored report is written to the info log.
        String remRetrived = null;
        try{
            REMPrefs remPrefs = new REMPrefs(context);
            remRetrived = remPrefs.get("com.valsaro.remmodule_BACKUP_REM_REPORT");
            Timber.i("Stored Rem Report: \n%s", remRetrived);
        } catch (ASDKException e) {
            Timber.e(e);
        }
        return remRetrived;
    }

    /**
     * Synchronizing only guards the read of the reference; callers then use the list without the
     * lock.
     */
    public static synchronized List<SessionAction> getSessionActions() {
        return sessionActions;
    }
    
    /**
     * Marks the shared params failed and builds a crash object under
     * apiResponseBody.responseBody.response. An ASDKException contributes its own code; any other
     * throwable gets the generic unknown code.
     */
    public static void handleCheckedException(SessionAction.Builder sessionActionBuilder, Throwable e, long timeSpanStamp) {
        // update failure details
        getPrimaryAppParams().setSTATUS("failed");
        String code = ExceptionCode.TMO_ERROR_UNKNOWN.error_code; //prepare generic crash object
        
        JSONObject crashJSONObject = new JSONObject();
        
        //adding url to the object
        try {
            // The URL is read back from the apiRoute extra action that the caller must already
            // have put on the builder.
            crashJSONObject.put("url", sessionActionBuilder.getExtraActionValue("apiRoute"));
            
            if (e instanceof ASDKException){
                ASDKException le = (ASDKException)e;
                sessionActionBuilder.addExtraAction("apiErrorCode", le.getCode());
                crashJSONObject.put("errorCode", le.getCode());
                crashJSONObject.put("errorDescription", le.getMessage());
                crashJSONObject.put("error", le.getMessage());
                getPrimaryAppParams().setSYSTEM_MESSAGE(le.getCode());
                getPrimaryAppParams().setUSER_MESSAGE(le.getMessage());
            }
            else {
                sessionActionBuilder.addExtraAction("apiErrorCode", code);
                crashJSONObject.put("errorCode", code);
                // org.json drops a key whose value is null, so a throwable without a message
                // leaves errorDescription and error out of the object.
                crashJSONObject.put("errorDescription", e.getMessage());
                crashJSONObject.put("error", e.getMessage());
                getPrimaryAppParams().setSYSTEM_MESSAGE(code);
                getPrimaryAppParams().setUSER_MESSAGE(e.getMessage());
            }
            sessionActionBuilder.addExtraActionWithJsonInnerAction("apiResponseBody","responseBody", new JSONObject().put("response", crashJSONObject));
            
        } catch (JSONException | ASDKException ex) {
            Timber.e(ex);
        }
        // Sits outside the try, so apiEndTime is recorded even when building the crash object
        // fails.
        sessionActionBuilder.addTimestamp("apiEndTime", timeSpanStamp);
        
    }
    
    /**
     * Differs from handleCheckedException: FAILURE_REASON becomes crash_report, no apiErrorCode or
     * response body is added, and the builder records the throwable itself through addCrashAction.
     */
    public static void handleUncaughtException(SessionAction.Builder sessionActionBuilder, Throwable throwable, long timeSpanStamp) {
        // update crash details

        getPrimaryAppParams().setSTATUS("failed");
        getPrimaryAppParams().setFAILURE_REASON("crash_report");

        String code = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
        if (throwable instanceof ASDKException){
            ASDKException le = (ASDKException)throwable;
            getPrimaryAppParams().setSYSTEM_MESSAGE(le.getCode());
            getPrimaryAppParams().setUSER_MESSAGE(le.getMessage());
        }
        else{
            getPrimaryAppParams().setSYSTEM_MESSAGE(code);
            getPrimaryAppParams().setUSER_MESSAGE(throwable.getMessage());
        }
        sessionActionBuilder.addCrashAction(throwable, timeSpanStamp);
    }

    /**
     * Writes into the params object it is given rather than a copy. If the package lookup throws,
     * every later step in the try is skipped, including copying the session actions, so the report
     * carries only the network type and whatever values the params already held.
     */
    public static synchronized REMReport prepareRemReport(Context context, PrimaryAppParams primaryAppParams, List<SessionAction> sessionActionList,long startTime) throws ASDKException {
        REMReport remReport = new REMReport();

        primaryAppParams.setNETWORK_TYPE(NetworkUtils.init(context).isWifi() ? "wifi" : "mobile");

        try {
            primaryAppParams.setAPP_VERSION(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            primaryAppParams.setTRANS_ID(RunTimeVariables.getInstance().getTransId());

        for (SessionAction sessionAction : sessionActionList) {
            remReport.addSessionAction(sessionAction);
        }
        // A new random id is drawn on each preparation, so the backup and the report finally sent
        // carry different SDK_IDs.
        primaryAppParams.setSDK_ID(UUID.randomUUID().toString());
        primaryAppParams.setCLIENT_ID(RunTimeVariables.getInstance().getClientId());
        primaryAppParams.setTRANS_START(formatTime(startTime));
        // The end time comes from network time at preparation, not from the last action's
        // timestamp.
        primaryAppParams.setTRANS_END(formatTime(NetworkTime.getInstance(context).getCurrentTimeFromNetwork()));
        primaryAppParams.setAPP_NAME(DeviceUtils.getAppName(context));
        primaryAppParams.setMICRO_SERVICE_ENV(RunTimeVariables.getInstance().getEnvironment().toLowerCase());
        // For the "dat" flow component the field keeps whatever value the params already had.
        if(!"dat".equals(primaryAppParams.getFLOW_COMPONENT()))
            primaryAppParams.setKEEP_ME_LOGGED_IN(String.valueOf(RunTimeVariables.getInstance().isKeepMeLogin()));
        primaryAppParams.setIS_DEVICE_BIO_CAPABLE(String.valueOf(BasUtils.isBioCapabale(context)));
        primaryAppParams.setIS_DEVICE_BIO_ENROLLED(String.valueOf(BasUtils.isBioEnrolled(context)));
        primaryAppParams.setIS_DEVICE_BIO_REGISTERED(String.valueOf(RunTimeVariables.getInstance().isBioRegistered()));
        primaryAppParams.setBIOMETRY_TYPE(BasUtils.getBioMetricType(context).toLowerCase());
        primaryAppParams.setIS_PUSH_NOTIFICATION_ENABLED(String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));


        } catch(PackageManager.NameNotFoundException e){
            Timber.e(e);
        }
        // Runs after the catch, so the params are attached even when the package lookup failed.
        remReport.setPrimaryAppParams(primaryAppParams);



        return remReport;
    }

    public static synchronized REMReport prepareRemReport(Context context, PrimaryAppParams primaryAppParams, long startTime) throws ASDKException {
        // Iterates the live shared list directly.
        return prepareRemReport(context, primaryAppParams, getSessionActions(), startTime);
    }

    /**
     * A responseCode of "200" only sets success; every other code sets failed and attaches the
     * response body, plus the request when it is not null. A non-JSON body reaches the catch
     * before apiEndTime and status are set.
     */
    public static SessionAction processConfigServiceREM(SessionAction.Builder sessionActionBuilder,String bodyResponse,String bodyRequest, String responseCode,long timeStamp) throws ASDKException {
        try {
            JSONObject responseBodyObj = new JSONObject(bodyResponse);
            sessionActionBuilder.addTimestamp("apiEndTime",timeStamp);

            if(responseCode.equals("200")){
                primaryAppParams.setSTATUS("success");
            } else {
                primaryAppParams.setSTATUS("failed");
                sessionActionBuilder.addExtraActionWithJsonInnerAction("apiResponseBody","responseBody",responseBodyObj);
                if(bodyRequest!=null)
                    sessionActionBuilder.addExtraActionWithJsonInnerAction("apiRequest","requestBody",new JSONObject(bodyRequest));
                // error_description is checked first. The systemMessage branch below is used only
                // when it is missing or empty.
                if(responseBodyObj.has("error_description") && responseBodyObj.getString("error_description") != null && !responseBodyObj.getString("error_description").isEmpty())
                {
                    if(responseBodyObj.has("error"))
                        sessionActionBuilder.addExtraAction("apiErrorCode",responseBodyObj.getString("error"));
                    else if(responseBodyObj.has(KEY_STATUS_CODE))
                        sessionActionBuilder.addExtraAction("apiErrorCode",responseBodyObj.getString(KEY_STATUS_CODE));

                    updateErrorMessage(bodyResponse);


                } else if(responseBodyObj.has(KEY_SYSTEM_MESSAGE) && responseBodyObj.getString(KEY_SYSTEM_MESSAGE) != null && !responseBodyObj.getString(KEY_SYSTEM_MESSAGE).isEmpty())
                {
                    // Example: {"systemMessage":"S","code":"C1","userMessage":"U"} gives
                    // apiErrorCode C1, SYSTEM_MESSAGE S and USER_MESSAGE U. A missing code or
                    // userMessage key throws, and the catch then appends the raw body after status
                    // has already been set to failed.
                    sessionActionBuilder.addExtraAction("apiErrorCode",responseBodyObj.getString("code"));
                    primaryAppParams.setSYSTEM_MESSAGE(responseBodyObj.getString(KEY_SYSTEM_MESSAGE));
                    primaryAppParams.setUSER_MESSAGE(responseBodyObj.getString("userMessage"));

                }
            }
        }catch (JSONException e){
            return sessionActionBuilder.addExtraActionWithInnerAction("apiResponseBody","response",bodyResponse).build();
        }
        return sessionActionBuilder.build();
    }

    /**
     * Leaves building to the caller and only adds entries. Parse errors, or a token key that is
     * not an object, are logged and add nothing.
     */
    public static void processLoginBodyResponse(SessionAction.Builder sessionActionBuilder, String bodyResponse)  {

        try {
            JSONObject jsonObject = new JSONObject(bodyResponse);
            JSONObject jsonObjectToken = null;
            // token wins over authorization_code_response. When neither is present, the top-level
            // object is searched for the identifiers.
            if(jsonObject.has(KEY_TOKEN)){
                jsonObjectToken = jsonObject.getJSONObject(KEY_TOKEN);
            } else if(jsonObject.has(KEY_AUTHORIZATION_CODE_RESPONSE)) {
                jsonObjectToken = jsonObject.getJSONObject(KEY_AUTHORIZATION_CODE_RESPONSE);
            } else {
                jsonObjectToken = jsonObject;
            }

            if (jsonObjectToken.has(KEY_SESSION_NUMBER))
                sessionActionBuilder.addExtraActionWithInnerAction("apiResponseBody", "sessionNumber", jsonObjectToken.getString(KEY_SESSION_NUMBER));
            if (jsonObjectToken.has(KEY_UUID)) {
                sessionActionBuilder.addExtraActionWithInnerAction("apiResponseBody", "uuid", jsonObjectToken.getString(KEY_UUID));
            } else if (jsonObjectToken.has(KEY_USER_ID)) {
                sessionActionBuilder.addExtraActionWithInnerAction("apiResponseBody", "uuid", jsonObjectToken.getString(KEY_USER_ID));
            }
        }catch (JSONException | ASDKException e){
            Timber.e(e.getMessage());
        }




    }

    /**
     * Resets the shared params to success (failed for an errorCode other than 200) with null
     * messages before parsing. If "error" or "statusCode" is non-empty, the status flips to
     * failed. errorCode is recorded as
     * apiHttpStatus. apiResponseBody and apiHttpStatus are added before parsing, so they survive a
     * body that is not JSON. apiEndTime does not survive that case.
     */
    public static void processResponse(SessionAction.Builder sessionActionBuilder, String bodyResponse,int errorCode,long timeStamp,boolean responseBody)  {

        try {
            if(responseBody)
                sessionActionBuilder.addExtraAction("apiResponseBody", bodyResponse);

            sessionActionBuilder.addExtraAction("apiHttpStatus", String.valueOf(errorCode));
            primaryAppParams.setSTATUS(errorCode == 200 ? "success" : "failed");
            primaryAppParams.setSYSTEM_MESSAGE(null);
            primaryAppParams.setUSER_MESSAGE(null);

            JSONObject jsonObject = new JSONObject(bodyResponse);
            // error wins over statusCode. Example: errorCode 200 with
            // {"statusCode":"401","error_description":"bad"} ends with status failed,
            // SYSTEM_MESSAGE 401 and USER_MESSAGE bad.
            if (jsonObject.has("error") && !jsonObject.getString("error").isEmpty()) {
                sessionActionBuilder.addExtraAction("apiErrorCode", jsonObject.getString("error"));
                primaryAppParams.setSYSTEM_MESSAGE(jsonObject.getString("error"));
                primaryAppParams.setSTATUS("failed");
            }else if(jsonObject.has(KEY_STATUS_CODE) && !jsonObject.getString(KEY_STATUS_CODE).isEmpty()){
                sessionActionBuilder.addExtraAction("apiErrorCode", jsonObject.getString(KEY_STATUS_CODE));
                primaryAppParams.setSYSTEM_MESSAGE(jsonObject.getString(KEY_STATUS_CODE));
                primaryAppParams.setSTATUS("failed");
            }

            if (jsonObject.has("error_description") && !jsonObject.getString("error_description").isEmpty()) {
                primaryAppParams.setUSER_MESSAGE(jsonObject.getString("error_description"));
            }

            sessionActionBuilder.addTimestamp("apiEndTime", timeStamp);
        }catch (JSONException e){
            Timber.e(e.getMessage());
        }

    }

    /**
     * Discards the result, so the shared list is left alone even after a successful handover.
     */
    public static synchronized void sendRemReport(Context context, String remReport, String timeStampFormatString){
        trySendRemReport(context, remReport, timeStampFormatString);
    }

    /**
     * Returns true once sendREMReport returns. The backup is removed afterwards, so a failure
     * there also returns false even though the report was already handed over.
     */
    private static synchronized boolean trySendRemReport(Context context, String remReport, String timeStampFormatString){
    
        try {
            REMServiceImpl remService = new REMServiceImpl();
            remService.sendREMReport(remReport, context, timeStampFormatString);
            REMPrefs remPrefs = new REMPrefs(context);
            remPrefs.remove("com.valsaro.remmodule_BACKUP_REM_REPORT");
            return true;
      
        } catch (ASDKException e) {
           Timber.e("Rem Report Exception : " + e.getMessage());
           return false;
        }
    }

    /**
     * The shared list is cleared only when sendREMReport takes the report without throwing (it
     * queues the request and does not wait for the answer). Otherwise the actions stay in memory
     * and the stored backup is kept.
     */
    public static synchronized void sendRemReport(final Context context, final REMReport remReport,String timeStampFormatString) {
        try {
            // An ASDKException from the JSON conversion goes to the catch below, and both the
            // actions and the backup are kept.
            if (trySendRemReport(context,remReport.convertToJsonString(),timeStampFormatString))
                getSessionActions().clear();
        } catch (ASDKException e) {
            Timber.e(e);
        }
    }

    /**
     * Keeps the caller's object by reference, so later handlers and prepareRemReport mutate it in
     * place.
     */
    public static void setPrimaryAppParams(PrimaryAppParams primaryAppParams) {
        GenerateRemReport.primaryAppParams = primaryAppParams;
    }

    /**
     * Expects epoch milliseconds, which formatTime turns into TRANS_START.
     */
    public static void setStartTime(long startTime) {
        GenerateRemReport.startTime = startTime;
    }

    /**
     * Unlike processResponse, this reads error_code rather than statusCode as the fallback. It
     * clears the messages that are absent, but it never sets success, so a prior failed status
     * stays. A non-JSON body leaves the params untouched.
     */
    public static void updateErrorMessage(String bodyResponse) {
        try {
            JSONObject jsonObject = new JSONObject(bodyResponse);

            // org.json getString does not return null for a present key, so the emptiness test is
            // what rejects a blank error.
            if (jsonObject.has(KEY_ERROR) && jsonObject.getString(KEY_ERROR) != null && !jsonObject.getString(KEY_ERROR).isEmpty()) {
                primaryAppParams.setSYSTEM_MESSAGE(jsonObject.getString(KEY_ERROR));
                primaryAppParams.setSTATUS("failed");
            }else if (jsonObject.has(KEY_ERROR_CODE) && jsonObject.getString(KEY_ERROR_CODE) != null && !jsonObject.getString(KEY_ERROR_CODE).isEmpty()){
                primaryAppParams.setSYSTEM_MESSAGE(jsonObject.getString(KEY_ERROR_CODE));
                primaryAppParams.setSTATUS("failed");
            }
            else {
                primaryAppParams.setSYSTEM_MESSAGE(null);
            }
            if (jsonObject.has(KEY_ERROR_DESCRIPTION) && jsonObject.getString(KEY_ERROR_DESCRIPTION) != null && !jsonObject.getString(KEY_ERROR_DESCRIPTION).isEmpty()) {
                primaryAppParams.setUSER_MESSAGE(jsonObject.getString(KEY_ERROR_DESCRIPTION));
            }else {
                primaryAppParams.setUSER_MESSAGE(null);
            }

        } catch (JSONException e) {
            Timber.e("Exception : %s", e.getMessage());
        }


    }
}
