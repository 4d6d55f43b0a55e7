package app.actions;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.valsaro.commonssdk.models.AccessTokenResponse;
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
import com.valsaro.remmodule.REMReport;
import com.valsaro.remmodule.REMServiceImpl;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import actions.ActionsAgent;
import app.auth.storage.AuthPreferences;
import app.auth.storage.SessionManager;
import timber.log.Timber;

/**
 * The ActionsViewModel builds the server actions URL and reports the result to the agent. It also
 * initializes the REMReport to collect session activity.
 */
public class ActionsViewModel extends AndroidViewModel {

    public static final String TAG = "Actions View Model ";


    private AuthPreferences actionStore;
    public EnvironmentSdkImpl environmentSdk;
    public RunTimeVariables runTimeVariables;
    private SessionAction.Builder sessionActionBuilder;
    public REMReport remReport;
    private Map<String, String> requestParams;

    /**
     * Shared message for the null-argument failures of addRequestQueryParams and both URL
     * builders.
     */
    private final String errorMessage = "Url builder is missing";
    private final String loginHintKey = "login_hint";
    private final String charsetName = "UTF-8";

    private String datToken;
    private String actionsUrl;
    private NetworkTime networkTime;
    public ActionsCallback callback;
    private final Context context;
    private List<SessionAction> sessionActions;


    /**
     * ActionsViewModel constructor
     *
     * @param application the application whose base context is used.
     * @throws ASDKException -- Thrown if the auth preferences cannot be created.
     */
    public ActionsViewModel(@NonNull Application application) throws ASDKException {
        super(application);
        context = application.getBaseContext();
        environmentSdk = EnvironmentSdkImpl.INSTANCE;
        runTimeVariables = RunTimeVariables.getInstance();
        networkTime = NetworkTime.getInstance(context);
        sessionActions = new ArrayList<>();
        // Any failure creating the preferences store, checked or not, is rethrown as a system
        // ASDKException, so callers only need to handle ASDKException from this step.
        try {
            actionStore = new AuthPreferences(context);
        } catch (Exception e) {
            throw ExceptionHandler.getInstance().getSystemException(e, e.getMessage());
        }
        Timber.d("Actions View Model Created remReporter to hold rem actions");
        remReport = new REMServiceImpl().getREMReportSkeleton();

        // The ActionsAgent singleton must implement ActionsCallback, or this cast throws
        // ClassCastException and construction fails.
        callback = (ActionsCallback) ActionsAgent.getInstance();

        // A failure reading the environment here is only logged and never aborts construction.
        try {
            Timber.d("Get urls of environment : " + runTimeVariables.getEnvironment());
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * Instantiate a new SessionAction builder and add common elements.
     *
     * @param apiRoute  is a component of a SessionAction.
     */
    private void beginApiAction(String apiRoute) throws ASDKException {
        // Replaces any builder already in progress, so the REM record always describes the most
        // recently built URL. The start time comes from network time, not the device clock.
        sessionActionBuilder = new SessionAction.Builder();
        sessionActionBuilder.addExtraAction("actionName", "ActionType")
                .addExtraAction("apiRoute", apiRoute)
                .addExtraAction("apiProvider", "eui")
                .addTimestamp("apiStartTime", networkTime.getCurrentTimeFromNetwork());
    }

    /**
     * Append parameters to a <code>Uri</code>.
     *
     * @param ub is the <code>Uri</code> to add paramaters to.
     * @param qp is the set of parameters to be built into the query.
     * @param includeQueryParamsFromEnvironment sets whether the non-empty entries of qp will be appended to the <code>Uri</code>.
     * @throws ASDKException -- Thrown if the <code>Uri.Builder</code> instance is missing or the
     * HashMap of query parameters is missing.
     *
     */
    public void addRequestQueryParams(Uri.Builder ub, HashMap<String, String> qp, boolean includeQueryParamsFromEnvironment) throws ASDKException {
        if (ub == null)
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, errorMessage);
        if (qp == null)
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "oauth params are missing");

        // With the flag set, every value in qp must be non-null because equals is called on it,
        // and empty strings are skipped. Both URL builders here pass false, so qp is then only
        // null-checked.
        if (includeQueryParamsFromEnvironment == true) {
            for (Map.Entry<String, String> entry : qp.entrySet()) {
                if (!entry.getValue().equals("")) {
                    ub.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }

        // Add the user ID as login hint.
        String userID = runTimeVariables.getUserId();
        // login_hint is added only for a non-empty runtime user ID. appendQueryParameter adds
        // rather than replaces, so an earlier login_hint in the builder stays as well.
        if (userID != null && userID.length() > 0) {
            ub.appendQueryParameter(loginHintKey, userID);
        }

    }

    /**
     * Build the server actions url extracted from the "token" object of a token response.
     *
     * @param fromBioServer is the token response containing the server action url.
     * @param qp            is the query parameters authored for the server action url.
     * @param userID        is the user's ID.
     * @throws ASDKException on malformed url or query parameters not to specification.
     */
    public String getBioServerActionsUrl(String fromBioServer, HashMap<String, String> qp, String userID) throws ASDKException {

        if (qp == null)
            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, errorMessage);

        String serverActionUrl = "";
        try {
            // The response must be an object whose "token" object holds "web_view_url". Invalid
            // JSON or a missing key becomes a PARSE ASDKException.
            JSONObject json = new JSONObject(fromBioServer);
            JSONObject token = json.getJSONObject("token");
            serverActionUrl = token.getString("web_view_url");
            Timber.d("ServerAction url=" + serverActionUrl);
        } catch (JSONException je) {
            Timber.e(je, "unexpectedly unable to parse server action JSON");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Unable to parse actions");
        }

        // Rebuild the URL without its query and re-append the decoded parameters.
        try {
            URL url = new URL(serverActionUrl);

            // Pairs are decoded here and re-encoded by appendQueryParameter, which normalizes
            // their encoding: "q=a+b" comes back as "q=a%20b".
            Map<String, String> params = splitQuery(url);
            params.put(loginHintKey, userID);
            // getPort() is -1 when the URL names no port, and the URI constructor treats that as
            // no port. The original query is left out and re-added below.
            String baseUrlMinusQuery = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), "", "").toString();
            Uri uri = Uri.parse(baseUrlMinusQuery);

            Uri.Builder uriBuilder = uri.buildUpon();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }

            addRequestQueryParams(uriBuilder, qp, false);

            this.actionsUrl = uriBuilder.toString();
            this.requestParams = qp;

        } catch (URISyntaxException | MalformedURLException | UnsupportedEncodingException exception) {

            Timber.e(exception);

            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, exception.getMessage());
        }

        // The REM builder is started only after the URL is built. On any earlier exception, the
        // previous builder and actionsUrl are kept.
        beginApiAction(this.actionsUrl);


        return this.actionsUrl;
    }

    /**
     * @return The application context used to create an instance of ActionsViewModel.
     */
    public Context getContext() {
        return context;
    }

    /**
     * @return The <code>REMReport</code> which accompanies this Actions session.
     */
    public REMReport getRemReport() {
        return remReport;
    }


    /**
     * Build the server actions url extracted from a token response.
     *
     * @param fromTokenService is the token response containing the server action url.
     * @param qp               is the query parameters authored for the server action url.
     * @param userID           is the user's ID, added to the query as login hint.
     * @throws ASDKException on malformed url or query parameters not to specification.
     */
    public String getServerActionsUrl(String fromTokenService, HashMap<String, String> qp, String userID) throws ASDKException {

        if (qp == null)
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, errorMessage);

        String serverActionUrl = "";
        try {
            JSONObject json = new JSONObject(fromTokenService);
            // Here "web_view_url" sits at the top level of the response, unlike the nested "token"
            // object of the bio variant.
            serverActionUrl = json.getString("web_view_url");
            Timber.d("ServerAction url=" + serverActionUrl);
        } catch (JSONException je) {
            Timber.e(je, "unexpectedly unable to parse server action JSON");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Unable to parse actions");
        }

        // Rebuild the URL without its query and re-append the decoded parameters.
        try {
            URL url = new URL(serverActionUrl);

            Map<String, String> params = splitQuery(url);
            // Putting login_hint into the parsed map overrides any login_hint in the server URL.
            // An existing key keeps its position; a new one goes last.
            params.put(loginHintKey, userID);

            String baseUrlMinusQuery = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), "", "").toString();
            Uri uri = Uri.parse(baseUrlMinusQuery);

            Uri.Builder uriBuilder = uri.buildUpon();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }

            RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
            // This mutates the caller's map. Because the flag below is false, the combined display
            // value does not reach the URL; it is kept in requestParams for the REM report.
            if (runTimeVariables.getDisplayType() != null && !TextUtils.isEmpty(runTimeVariables.getDisplayType())) {
                String existingDisplay = qp.get("display");
                qp.put("display", (existingDisplay == null ? runTimeVariables.getDisplayType() : existingDisplay + " " + runTimeVariables.getDisplayType()));
            }

            addRequestQueryParams(uriBuilder, qp, false);

            this.actionsUrl = uriBuilder.toString();

        } catch (URISyntaxException | MalformedURLException | UnsupportedEncodingException exception) {

            Timber.e(exception);

            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, exception.getMessage());
        }

        // Set only after a successful build. returnError and returnSuccess serialize these
        // parameters into the REM record.
        this.requestParams = qp;

        beginApiAction(this.actionsUrl);

        return this.actionsUrl;
    }

    /**
     * @return The web view host URL configured for the current environment.
     */
    public String getWebViewHostUrl() throws ASDKException {

        // Read on every call, so a change to the runtime environment takes effect at once.
        EnvironmentSdkImpl environmentSdkImpl = EnvironmentSdkImpl.INSTANCE;
        String currentRuntimeEnvironment = runTimeVariables.getEnvironment();
        String webviewHostUrl = environmentSdkImpl.getEnvironmentConfig(currentRuntimeEnvironment, "WEBVIEW_HOST");

        return webviewHostUrl;
    }

    /**
     * Record a web view close session action. Adds it to the sessionActions list and to the
     * global REM report.
     *
     * @param clear set to true if you wish to clear the existing sessionActions instance variable
     *              list instead of adding the action to it.
     */
    public void recordWebViewClose(boolean clear) throws ASDKException {
        SessionAction sessionAction = new SessionAction.Builder()
                .addExtraAction("actionName", "web_close")
                .addTimestamp("actionStartTime", networkTime.getCurrentTimeFromNetwork())
                .build();

        // With clear set, the local list is emptied and this close action is not kept in it. It is
        // still added to the global REM report below.
        if (clear) {
            sessionActions.clear();
        } else {
            sessionActions.add(sessionAction);
        }

        GenerateRemReport.addSessionAction(context, sessionAction);
    }

    /**
     * @return True if the flow is set to authorization code retrieval rather than token
     * retrieval.
     */
    public boolean isAuthCode() {
        return RunTimeVariables.getInstance().isAuthCode();
    }

    /**
     * Return error information to the agent.
     *
     * @param statusCode is an HTTP-style status code; -1 is reported as 500.
     * @param errorCode      is the code reflecting the type of error.
     * @param errorMessage  is a string describing the error.
     */
    public void returnError(int statusCode, String errorCode, String errorMessage) {
        // The agent is notified first, so a failure in the REM recording below, which is only
        // logged, cannot stop the error from reaching it.
        callback.onError(statusCode, errorCode, errorMessage);

        try {
            Timber.d("ReturnError REM webview close event captured");
            GenerateRemReport.getPrimaryAppParams().setSTATUS("failed");
            // -1 is recorded as "500"; any other code is recorded as given.
            sessionActionBuilder.addExtraAction("apiHttpStatus", (statusCode == -1 ? "500" : String.valueOf(statusCode)));

            // The error code is recorded in place of a response body for this API action.
            SessionAction sessAction = GenerateRemReport.buildApiResponseBody(sessionActionBuilder, errorCode, new JSONObject(requestParams).toString(), networkTime.getCurrentTimeFromNetwork());
            remReport.addSessionAction(sessAction);
            GenerateRemReport.addSessionAction(context, sessAction);

            recordWebViewClose(false);

        } catch (Exception e) {
            Timber.e("REM exception in ReturnError : %s \n %s ", e,e.getMessage());
        }
    }

    /**
     * Return data to the agent from a successful completion of the transaction.
     *
     * @param strActionsJson is the json to parse and return to the agent.
     */
    public void returnSuccess(String strActionsJson) {
        Response response = null;


        // REM recording happens before the response is parsed, so it shows success even if parsing
        // below fails. returnError then records the failure.
        try {
            Timber.d("ReturnSuccess REM webview close event captured");
            GenerateRemReport.getPrimaryAppParams().setSTATUS("success");
            sessionActionBuilder.addExtraAction("apiHttpStatus", String.valueOf(200));

            SessionAction sessionAction = GenerateRemReport.buildApiResponseBody(sessionActionBuilder, strActionsJson, new JSONObject(requestParams).toString(), networkTime.getCurrentTimeFromNetwork());
            remReport.addSessionAction(sessionAction);
            // Added before parsing because this list, with the close action added next, is handed
            // to SessionManager.
            sessionActions.add(sessionAction);

            GenerateRemReport.addSessionAction(context, sessionAction);


            recordWebViewClose(false);
        } catch (Exception e) {
            Timber.e("REM exception in returnSuccess : %s \n %s ", e,e.getMessage());

        }
        // These are plain substring tests. "access_token" is checked first, and any other text
        // containing "code", such as "error_code", takes the auth code branch. If neither appears,
        // no callback is made.
        if (strActionsJson.contains("access_token")) {

            try {
                AccessTokenResponse accessTokenResponse = SessionManager.parseRasAccessTokenResponse(runTimeVariables.getUserId(), strActionsJson, sessionActions, actionStore, datToken);
                response = new Response<>(accessTokenResponse);
                Timber.d("onReceivedSuccess, finish()");
            } catch (Exception e) {
                Timber.e(e);
                // On a parse failure the response stays null, so only onError reaches the agent.
                returnError(e);
            }
        } else if (strActionsJson.contains("code")) {

            try {
                AuthCodeResponse authCodeResponse = SessionManager.parseRasAuthCodeResponse(runTimeVariables.getUserId(), strActionsJson, sessionActions, actionStore);
                response = new Response<>(authCodeResponse);
            } catch (Exception e) {
                Timber.e(e);
                returnError(e);
            }
        }

        if (null != response) {
            Timber.d("Update agent with success message");
            callback.onSuccess(response);
        }
    }

    /**
     * Set the DAT token passed on when parsing an access token response.
     *
     * @param datToken is the DAT token.
     */
    public void setDatToken(String datToken) {
        // Read only when parsing an access token response in returnSuccess, so it must be set
        // before that call.
        this.datToken = datToken;
    }


    /**
     * Split the query of a URL into its decoded key-value pairs.
     *
     * @param url is the URL whose query is split.
     */
    public Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        // LinkedHashMap keeps the URL's pair order. A repeated key keeps its first position with
        // its last value, and only the first "=" splits a pair: "a=1&b=x=y&a=2" gives {a=2,
        // b=x=y}.
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        // A missing query gives an empty map, empty pairs are skipped, and a pair without "="
        // gets an empty value.
        String query = url.getQuery();
        if (query == null) {
            return query_pairs;
        }
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            if (pair.isEmpty()) {
                continue;
            }
            int idx = pair.indexOf("=");
            String key = idx < 0 ? pair : pair.substring(0, idx);
            String value = idx < 0 ? "" : pair.substring(idx + 1);
            query_pairs.put(URLDecoder.decode(key, charsetName),
                    URLDecoder.decode(value, charsetName));
        }
        return query_pairs;
    }


    /**
     * Similar to the returnError() method which passes error message back to the integrating
     * application, but for an exception that was encountered.
     *
     * @param exception   Any exception encountered.
     */
    public void returnError(Exception exception) {
        // The callback fires first, as in the other returnError, so REM failures below never block
        // the agent.
        callback.onError(exception);

        try {
            Timber.d("REM webview close event captured in returnError(Exception)");

            // If no URL was built yet, the builder is started here with the current actionsUrl,
            // which may still be null.
            if (sessionActionBuilder == null) {
                beginApiAction(this.actionsUrl);
            }

            GenerateRemReport.handleCheckedException(sessionActionBuilder, exception, networkTime.getCurrentTimeFromNetwork());

            SessionAction sessAction = sessionActionBuilder.build();
            remReport.addSessionAction(sessAction);
            GenerateRemReport.addSessionAction(context, sessAction);

            recordWebViewClose(false);
        } catch (Exception e) {
            Timber.e("REM exception in ReturnError(Exception) : %s \n %s ", e , e.getMessage());

        }
    }
}
