package app.forgotpassword;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.remmodule.GenerateRemReport;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import forgotpassword.ForgotPasswordAgentImpl;

import app.auth.storage.AuthPreferences;
import app.auth.storage.SessionManager;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Purpose : View model for the forgot password flow.
 **/

public class ForgotPasswordViewModel extends AndroidViewModel {

    public RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
    public  AuthCallback callback;

    private final Context context;
    /**
     * Actions kept for the SessionManager parsers; a failed or exceptional close clears the list
     * and a successful close adds to it.
     */
    private List<SessionAction> sessionActions = new ArrayList<SessionAction>();
    private AuthPreferences remReporter;

    private NetworkTime networkTime ;
    private Map<String, String> oauthParams;
    private String url;
    /**
     * Set only by startApiAction, which runs at the end of getUrl or lazily in
     * returnError(Exception).
     */
    private SessionAction.Builder actionBuilder;

    private String userId;
    private String datToken;

    public static final String TAG = "ForgotPassword View Model ";
    private static final String LOGIN_HINT_KEY = "login_hint";

    public static final String REBELLION_STATUS_CODE = "203";

    /**
     * Failure to build remReporter is only logged, so it can stay null and is passed on as null to
     * the SessionManager parsers.
     */
    public ForgotPasswordViewModel(@NonNull Application application) throws ASDKException {
        super(application);
        context = application.getBaseContext();

        try {
            remReporter = new AuthPreferences(context);
        } catch (Exception e) {
            Timber.e(e);
        }
        networkTime = NetworkTime.getInstance(context);
        Timber.d(TAG + "Created remReporter to hold rem actions");

        // Initiate agent which will post call back with data from authorization  call
        callback = (AuthCallback) ForgotPasswordAgentImpl.getInstance();

        try{
            Timber.d("Get urls of environment : " + runTimeVariables.getEnvironment());

        }catch (Exception e){

        }
    }

    public Context getContext() {
        return context;
    }

    public List<SessionAction> getSessionActions() {
        return sessionActions;
    }

    public boolean isAuthCode(){
        return RunTimeVariables.getInstance().isAuthCode();
    }


    /**
     * The agent is told first, so any failure in the REM reporting below is logged and never keeps
     * the error from the callback.
     */
    public void returnError(int errorCode, String errorMessage, String url) {
        callback.onError(errorCode, errorMessage, url);
        try {
            Timber.d("REM webview close event captured");
            GenerateRemReport.getPrimaryAppParams().setSTATUS("failed");
            GenerateRemReport.updateErrorMessage(errorMessage);

            // -1 is reported as "500"; any other code is sent as its decimal text, e.g. 404
            // becomes "404".
            actionBuilder.addExtraAction("apiHttpStatus", errorCode == -1 ? "500" : String.valueOf(errorCode));
            // The oauth params kept by getUrl go into the report as one JSON object string.
            SessionAction sAction = GenerateRemReport.buildApiResponseBody(actionBuilder, errorMessage,
                    new JSONObject(oauthParams).toString(), networkTime.getCurrentTimeFromNetwork());
            GenerateRemReport.addSessionAction(context, sAction);
            // true clears every kept action, as the flow ended in error.
            recordWebClose(true);
        } catch (Exception e) {
            Timber.e("REM exception :" + e);
        }
    }

    /**
     * REM reporting runs first and its failures are only logged, so parsing and the agent callback
     * still happen.
     */
    public void returnSuccess(String response) {
        try {
            Timber.d("REM webview close event captured");
            GenerateRemReport.getPrimaryAppParams().setSTATUS("success");
            actionBuilder.addExtraAction("apiHttpStatus", "200");
            SessionAction sAction = GenerateRemReport.buildApiResponseBody(actionBuilder, response ,
                    new JSONObject(oauthParams).toString(), networkTime.getCurrentTimeFromNetwork());
            // Added before parsing, since the parsers below receive this same list.
            sessionActions.add(sAction);
            GenerateRemReport.addSessionAction(context, sAction);
            recordWebClose(false);
        } catch (Exception e) {
            Timber.e("REM exception :" + e);
        }


        // here we need to get access token
        Response responseGetTokens = null;

        // parse token response to access token
        try {
            // The auth code path ignores datToken; only the access token parser receives it.
            if (isAuthCode()){
                AuthCodeResponse authResponse = SessionManager.parseRasAuthCodeResponse(userId, response, sessionActions, remReporter);

                responseGetTokens = new Response(authResponse);

            } else{
                AccessTokenResponse accessTokenResponse = SessionManager.parseRasAccessTokenResponse(userId, response, sessionActions, remReporter, datToken);
                responseGetTokens = new Response(accessTokenResponse);

                Timber.d("onReceivedSuccess, finish()");
            }
       } catch (Exception ex) {
            // A parse failure reports onError and normally leaves responseGetTokens null, so
            // onSuccess below is skipped.
            Timber.e(ex);
            callback.onError(ex);
        }


        // Posting success call back with access token health and current status of authentication
        if(responseGetTokens != null) {
            Timber.d("Update agent with success message: " + responseGetTokens.getResult().toString());
            callback.onSuccess(responseGetTokens);
        }
    }

    // Records a web_close action; when wipe is set the kept actions are cleared instead of extended
    private void recordWebClose(boolean wipe) throws ASDKException{
        // The web_close action always goes to GenerateRemReport; wipe only decides what happens to
        // the local list.
        SessionAction sAction = new SessionAction.Builder().addExtraAction("actionName", "web_close")
                .addTimestamp("actionStartTime", networkTime.getCurrentTimeFromNetwork())
                .build();
        if (wipe) {
            // Clearing empties the whole list, so this web_close is not kept either.
            sessionActions.clear();
        }else {
            sessionActions.add(sAction);
        }
        GenerateRemReport.addSessionAction(context, sAction);
    }

    /**
     * Adds the query parameters to the url builder.
     *
     * @param appendParams If true query parameters will be added to url
     * @param oauthParams  The oauth params
     * @throws ASDKException
     */
    public void addRequestQueryParams(Uri.Builder builder, HashMap<String, String> oauthParams, boolean appendParams) throws ASDKException {
        if (builder == null) {
            throw ExceptionHandler.getInstance().getSystemException(
                    ExceptionCode.NULL_VALUE, "Url builder is missing");
        }
        if (oauthParams == null) {
            throw ExceptionHandler.getInstance().getSystemException(
                    ExceptionCode.NULL_VALUE, "oauth params are missing");
        }
        // Entries with an empty value are skipped, e.g. {client_id=x, scope=""} appends only
        // client_id=x.
        if (appendParams) {
            for (Map.Entry<String, String> entry : oauthParams.entrySet()) {
                if(!entry.getValue().equals("")){
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        // Get user id from run timer variables
        String runtimeUserId = runTimeVariables.getUserId();

        // Append login_hint to the query params
        if (runtimeUserId != null && runtimeUserId.length() > 0
                && (!appendParams || TextUtils.isEmpty(oauthParams.get(LOGIN_HINT_KEY)))) {
            // Skipped when login_hint was already appended from the map.
            builder.appendQueryParameter(LOGIN_HINT_KEY, runtimeUserId);
        }
    }

    /**
     * Each call starts a new builder, dropping any earlier unfinished action; apiStartTime comes
     * from network time.
     */
    private void startApiAction(String url) throws ASDKException {
        actionBuilder = new SessionAction.Builder();
        actionBuilder.addExtraAction("actionName", "ForgotPassword")
                .addExtraAction("apiRoute", url)
                .addExtraAction("apiProvider", "eui")
                .addTimestamp("apiStartTime", networkTime.getCurrentTimeFromNetwork());
    }

    /**
     * Get authentication url for auth code/ token
     *
     * @param isAuthCode      If true auth code url otherwise token url will be returned
     * @param oauthParamsMap  Oauth params key and value pairs
     * @param userIdentifier  user id for initial authentication
     * @return auth url
     * @throws ASDKException
     */
    public String getUrl(boolean isAuthCode, HashMap<String, String> oauthParamsMap, String userIdentifier) throws ASDKException {

        // Check if oauthParamsMap is there or not
        if (oauthParamsMap == null) {
            throw ExceptionHandler.getInstance().getSystemException(
                    ExceptionCode.NULL_VALUE, "Url builder is missing");
        }

        // The given identifier is kept; the runtime user id is used when none is given.
        userId = (userIdentifier != null && !userIdentifier.isEmpty()) ? userIdentifier : runTimeVariables.getUserId();

        final String WEBVIEW_CODE_URL;
        String tmpWebviewCodeUrl = null;

        final String WEBVIEW_TOKEN_URL;
        String tmpWebviewTokenUrl = null;

        // Get auth code url
        if (isAuthCode) {
            // A missing or empty API_WEBVIEW_CODE entry for the current environment throws
            // NULL_VALUE.
            tmpWebviewCodeUrl = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(runTimeVariables.getEnvironment(), "API_WEBVIEW_CODE");
            if(tmpWebviewCodeUrl == null || tmpWebviewCodeUrl.isEmpty()) {
                throw ExceptionHandler.getInstance().getSystemException(
                        ExceptionCode.NULL_VALUE, "WebView code url is missing in asserts");
            }
            WEBVIEW_CODE_URL=tmpWebviewCodeUrl;
            // build uri for url
            Uri.Builder builder = Uri.parse(WEBVIEW_CODE_URL).buildUpon();

            // The display type is appended to the map's display value after a space, e.g. "page"
            // and "x" give "page x". This changes the caller's map.
            if(runTimeVariables.getDisplayType() != null && !TextUtils.isEmpty(runTimeVariables.getDisplayType()))
                oauthParamsMap.put("display", (oauthParamsMap.get("display") == null ? "" : oauthParamsMap.get("display") + " ") + this.runTimeVariables.getDisplayType());

            // add mandatory oauth parameters
            if(userIdentifier != null && !userIdentifier.isEmpty()){
                // Also written into the caller's map, so the same map keeps login_hint after this
                // call.
                oauthParamsMap.put(LOGIN_HINT_KEY, userIdentifier);
            }

            // With appendParams true, every non-empty map entry, including display and login_hint,
            // becomes a query parameter.
            addRequestQueryParams(builder, oauthParamsMap, true);

            // add forgot password flow
            builder.appendQueryParameter("flow", "forgotpassword");

            // flow=forgotpassword is appended after all oauth params, so it comes last in the url.
            url = builder.toString();

            // The same map object is kept for the REM bodies built in returnError and
            // returnSuccess.
            this.oauthParams = oauthParamsMap;
            startApiAction(url);
        } else {
            // Same steps as the auth code branch; only the API_WEBVIEW_TOKEN config key differs.
            tmpWebviewTokenUrl = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(runTimeVariables.getEnvironment(), "API_WEBVIEW_TOKEN");
            if (tmpWebviewTokenUrl == null || tmpWebviewTokenUrl.isEmpty()) {
                throw ExceptionHandler.getInstance().getSystemException(
                        ExceptionCode.NULL_VALUE, "WebView token url is missing in asserts");
            }
            WEBVIEW_TOKEN_URL = tmpWebviewTokenUrl;

            // build uri for url
            Uri.Builder builder = Uri.parse(WEBVIEW_TOKEN_URL).buildUpon();

            // Add query parameters
            if(runTimeVariables.getDisplayType() != null && !TextUtils.isEmpty(runTimeVariables.getDisplayType()))
                oauthParamsMap.put("display", (oauthParamsMap.get("display") == null ? "" : oauthParamsMap.get("display") + " ") + this.runTimeVariables.getDisplayType());

            // add mandatory oauth parameters
            if(userIdentifier != null && !userIdentifier.isEmpty()){
                oauthParamsMap.put(LOGIN_HINT_KEY, userIdentifier);
            }

            addRequestQueryParams(builder, oauthParamsMap, true);

            // add forgot password flow
            builder.appendQueryParameter("flow", "forgotpassword");

            url = builder.toString();

            this.oauthParams = oauthParamsMap;
            startApiAction(url);
        }

        return url;
    }


    /**
     * Creates a AccessToken model from json.
     *
     * @param json The json
     * @return THe token model
     */
    public AccessToken fromAccessTokenJson(final String json) {
        final Gson gson = new Gson();
        return gson.fromJson(json, AccessToken.class);
    }

    /**
     * Creates a AuthCode model from json.
     *
     * @param json The json
     * @return THe AuthCode model
     */
    public AuthCode fromAuthJson(final String json) {
        final Gson gson = new Gson();
        return gson.fromJson(json, AuthCode.class);
    }

    /**
     * return webview host from environment on device
     *
     * @return the webview host
     * @throws ASDKException
     */
    public String getWebViewHost() throws ASDKException {
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(runTimeVariables.getEnvironment(), "WEBVIEW_HOST");
    }

    /**
     * set device attestation token
     *
     * @param datToken
     */
    public void setDatToken(String datToken) {
        // Used only by the access token branch of returnSuccess.
        this.datToken = datToken;
    }

    /**
     * Return exception
     *
     * @param ex
     */
    public void returnError(Exception ex) {
        // The agent hears the exception before any REM work, which may fail and is only logged.
        callback.onError(ex);
        // Create exception action and update REM
        try {
            Timber.d("REM webview close event captured");
            // When getUrl never completed, an action is started here with url as it stands,
            // possibly null.
            if (actionBuilder == null) {
                startApiAction(url);
            }
            GenerateRemReport.handleCheckedException(actionBuilder, ex, networkTime.getCurrentTimeFromNetwork());
            GenerateRemReport.addSessionAction(context, actionBuilder.build());
            // true drops all kept actions after the exception.
            recordWebClose(true);
        } catch (Exception e) {
            Timber.e("REM exception :" + e);
        }

    }
}
