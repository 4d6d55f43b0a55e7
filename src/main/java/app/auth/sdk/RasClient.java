/*
 * Sends the three RAS calls (access token, auth code and logout) as lazy RxJava chains, and reads
 * the stored token, auth code, session id and uuid. Each call first validates its inputs. It then
 * builds a JSON body from runtime variables, stored preferences and device flags, signs the
 * headers and body with a PoP token, and resolves the URL for the current environment. It emits
 * one GeneralRequest, which flatMap sends through a reused NetworkCallable on the io scheduler.
 * The reply is parsed by SessionManager or parseLogoutResponse and recorded as a SessionAction
 * report. The flows share mutable fields: the lazily created preference store, the network clock,
 * the current SessionAction.Builder and the sessionActions list, which each flow replaces or
 * clears as it runs.
 */
package app.auth.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valsaro.TVision.R;
import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AuthUtils;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.commonssdk.utils.JsonUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.ras.model.LogoutResponse;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;

import app.auth.storage.AuthPreferences;
import app.auth.storage.SessionManager;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;

public class RasClient {
    private static final String WIFI_TYPE = "WiFi";
    private static final String MOBILE_TYPE = "Mobile";
    private static final String RAS_DAT_TOKEN_TAG = "Ras Dat Token: ";
    private static final String SSO_SESSION_ID_KEY = "sso_session_id";
    /**
     * Stays null until a method that needs it creates it from the passed context. Each public path
     * creates it before calling the body builders, which read it in their non-not-me branches, so
     * they must run after that check.
     */
    private AuthPreferences sessionStore = null;
    /**
     * One callable per endpoint, kept across calls. Each flow sets name, headers, URL, method and
     * payload on it again before sending.
     */
    private NetworkCallable accessTokenCallable = new NetworkCallable<>();
    private NetworkCallable authCodeCallable = new NetworkCallable<>();

    private NetworkCallable logoutCallable = new NetworkCallable<>();
    /**
     * Holds the report of the most recent request. getAccessToken, getAuthCode and logout each
     * replace it when subscribed, and their response and error handlers read this field rather
     * than a local copy, so overlapping calls all see the latest builder.
     */
    private SessionAction.Builder sessionActionBuilder = null;
    /**
     * Fetched again in each flow and error handler; supplies the start, response and error
     * timestamps for the reports.
     */
    private NetworkTime networkTime = null;
    private AuthUtils authUtils = new AuthUtils();

    /**
     * Route keys passed with getEnvironment() to EnvironmentSdkImpl to get each endpoint URL.
     */
    private static final String API_TOKEN_ROUTE = "API_TOKEN";
    private static final String API_AUTH_CODE_ROUTE = "API_AUTH_CODE";
    private static final String API_LOGOUT_ROUTE = "API_LOGOUT";
    /**
     * Records carried between calls. The token and auth code handlers pass the list to the parser,
     * clear it, then add their own record, so the next parse or logout sees the record of the
     * previous successful call.
     */
    private List<SessionAction> sessionActions = new ArrayList<>();
    private static final String HTTP_POST = "POST";

    /**
     * Gets current user access token
     *
     * @throws ASDKException
     */
    private AccessToken loadAccessToken(Context context, boolean checkValidSession) throws ASDKException {
        boolean isSessionValid = false;

        AccessToken token = null;
        if (sessionStore == null) {
            sessionStore = new AuthPreferences(context);
        }
        String accessToken;
        // A not-me session keeps its token in runtime variables instead of preferences, so the
        // main user's stored token is ignored while that flag is set.
        if (RunTimeVariables.getInstance().isNotMeUser()) {
            accessToken = RunTimeVariables.getInstance().getNotMeAccessToken();
        } else {
            accessToken = sessionStore.get("com.valsaro.rassdk.accesstoken");
        }
        // A null or empty token means no session: NO_SESSION is thrown whether or not
        // checkValidSession is set.
        if (accessToken != null && !accessToken.isEmpty()) {
            try {
                token = new JsonUtils().fromAccessTokenJson(accessToken);
                // Only getCurrentAccessToken passes true. getAccessToken(Context) returns the
                // parsed token even when its session id and ttl no longer pass
                // SessionManager.isSessionValid.
                if (checkValidSession) {
                    isSessionValid = SessionManager.isSessionValid(token.getSsoSessionId(), token.getSsoSessionTtl());

                    if (!isSessionValid) {
                        throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, context.getString(R.string.session_expired_invalid));
                    }
                }
            } catch (JsonSyntaxException jse) {
                // Malformed stored JSON is logged and passed to handleSystemException as PARSE. If
                // that call returns instead of throwing, token stays null and null is returned.
                Timber.d("Ras Stored Access Token: " + jse.getMessage());
                ExceptionHandler.getInstance().handleSystemException(ExceptionCode.PARSE, jse.getMessage());
            }

        } else {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, context.getString(R.string.no_session_initialized));
        }


        return token;
    }

    /**
     * Builds the param string for the auth code service. This is different than build profile param string
     *
     * @throws ASDKException
     */
    private String buildAuthParamsString(Map<String, String> oauthParams, String userId, String passWord, Context context)
            throws ASDKException {
        // Unlike buildProfileParams, this body has no device object and no keep_me_logged_in flag,
        // and it uses the given userId as is, even when empty.
        JSONObject jsonObject = new JSONObject();

        try {
            RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
            jsonObject.put("trans_id", runTimeVariables.getTransId());
            jsonObject.put("user_id", userId);
            jsonObject.put("password", passWord);
            if (runTimeVariables.isNotMeUser()) {
                String ssoSessionId = runTimeVariables.getNotMeSessionId();
                // org.json removes a key whose value is null, so with no not-me session id,
                // sso_session_id is left out of the body rather than sent as null.
                jsonObject.put(SSO_SESSION_ID_KEY, (ssoSessionId != null && !ssoSessionId.isEmpty() ? ssoSessionId : null));
            } else {
                // The main user's session id comes from preferences; an empty stored value drops
                // the key in the same way.
                jsonObject.put(SSO_SESSION_ID_KEY, (!sessionStore.get("com.valsaro.rassdk_session_id").isEmpty() ? sessionStore.get("com.valsaro.rassdk_session_id") : null));
            }
            // Example: on Android 13 this gives "android 13".
            jsonObject.put("platform", "android " + Build.VERSION.RELEASE);
            jsonObject.put("client_id", runTimeVariables.getClientId());

            // Caller OAuth params go in after the fixed fields, so a caller key such as client_id
            // or user_id replaces the value set above.
            for (Map.Entry<String, String> entry : oauthParams.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            UserInfo userInfo = UserInfo.getInstance(context);
            // These flags are sent as the strings "true" or "false", not as JSON booleans.
            jsonObject.put("isDeviceBioEnrolled", String.valueOf(BasUtils.isBioEnrolled(context)));
            jsonObject.put("isDeviceBioCapable", String.valueOf(BasUtils.isBioCapabale(context)));
            jsonObject.put("isDeviceBioRegistered", String.valueOf(userInfo.isBioRegistered()));
            jsonObject.put("isPushNotificationsEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));
        } catch (JSONException e) {
            // Any JSONException is logged and surfaced as INVALID_ARGUMENTS with a generic
            // message, so the caller never sees the JSON error itself.
            Timber.e(e.getMessage());
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.INVALID_ARGUMENTS, context.getString(R.string.unknown_exception));
        }
        return jsonObject.toString();
    }

    /**
     * Builds the param string for access token and logout requests. Bio and push flags are left out on logout
     */
    private String buildProfileParams(Map<String, String> oauthParams, String userId, String password, Context context, boolean isLogout)
            throws ASDKException {
        JSONObject jsonObject = new JSONObject();

        try {
            RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
            jsonObject.put("trans_id", runTimeVariables.getTransId());
                      // A null or empty userId falls back to the runtime user id for a not-me
                      // user, otherwise to the stored user id. logout always passes an empty
                      // string, so it always takes this fallback.
                      if (userId == null || TextUtils.isEmpty(userId)) {
                if (runTimeVariables.isNotMeUser()) {
                    userId = runTimeVariables.getUserId();
                } else {
                    userId = sessionStore.get("com.valsaro.userId");
                }
            }
            jsonObject.put("user_id", userId);
            jsonObject.put("password", password);
            // Same session id rule as the auth code body: a null or empty id leaves the
            // sso_session_id key out of the JSON.
            if (runTimeVariables.isNotMeUser()) {
                String ssoSessionId = runTimeVariables.getNotMeSessionId();
                jsonObject.put(SSO_SESSION_ID_KEY, (ssoSessionId != null && !ssoSessionId.isEmpty() ? ssoSessionId : null));
            } else {
                jsonObject.put(SSO_SESSION_ID_KEY, (!sessionStore.get("com.valsaro.rassdk_session_id").isEmpty() ? sessionStore.get("com.valsaro.rassdk_session_id") : null));
            }
            // keep_me_logged_in is added only when true; a false setting leaves the key out rather
            // than sending false.
            if(runTimeVariables.isKeepMeLogin()) {
                jsonObject.put("keep_me_logged_in", runTimeVariables.isKeepMeLogin());
            }
            jsonObject.put("platform", "android " + Build.VERSION.RELEASE);
            jsonObject.put("client_id", RunTimeVariables.getInstance().getClientId());

            // Caller params are applied after the fixed fields here too, so they can override
            // trans_id, user_id or client_id.
            for (Map.Entry<String, String> entry : oauthParams.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            // Device details go into every profile body, including the logout body.
            jsonObject.put("device", DeviceUtils.buildDeviceJson(context));
            // Logout bodies skip the four bio and push flags; token request bodies include them as
            // strings.
            if(!isLogout) {
                UserInfo userInfo = UserInfo.getInstance(context);
                jsonObject.put("isDeviceBioEnrolled", String.valueOf(BasUtils.isBioEnrolled(context)));
                jsonObject.put("isDeviceBioCapable", String.valueOf(BasUtils.isBioCapabale(context)));
                jsonObject.put("isDeviceBioRegistered", String.valueOf(userInfo.isBioRegistered()));
                jsonObject.put("isPushNotificationsEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));
            }
        } catch (JSONException e) {
            Timber.e(e.getMessage());
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.INVALID_ARGUMENTS, context.getString(R.string.unknown_exception));
        }
        return jsonObject.toString();
    }

    /**
     * Sign payload with {@link PopImpl}
     *
     * @param headers Headers for pop
     * @param body Body to be passed for pop
     * @return Pop token
     */
    private String signPostWithPop2(Map<String, String> headers, String body) throws Exception {
        // A new PopImpl is built for each request with the PoP token TTL taken from runtime
        // variables.
        RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
        PopImpl pop = new PopImpl(runTimeVariables.getPopTokenTTL());
        return pop.signPostWithPop(headers, body);
    }

    /**
     * Application needs to call this method with dat token for access token
     *
     * @param context Application context
     * @param params OAuth params
     * @param internalUserId User Id
     * @param password Password
     * @param datToken Dat Token from application
     * @return Observable that with access token
     */
    public Observable<AccessTokenResponse> getAccessToken(final Context context, final Map<String, String> params,
                                                 final String internalUserId, final String password,
                                                 final String datToken) {

        // Nothing runs until subscription, and each subscriber repeats validation, body building,
        // signing and the request. Exceptions thrown inside subscribe reach the chain as onError,
        // so they also pass through doOnError below.
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {

            @Override
            public void subscribe(final ObservableEmitter<GeneralRequest> emitter) throws Exception {

                if (context == null)
                    throw ExceptionHandler.getInstance().getCustomException(
                            ExceptionCode.MISSING_APPLICATION_CONTEXT,
                            ExceptionCode.MISSING_APPLICATION_CONTEXT.error_description);

                // An empty params map is rejected like null, so at least one OAuth param is
                // required.
                if (params == null || params.size() == 0)
                    throw ExceptionHandler.getInstance().getCustomException(
                            ExceptionCode.MISSING_INPUT, context.getString(R.string.bad_oauth_params));

                if (datToken == null || datToken.isEmpty())
                    throw ExceptionHandler.getInstance().getCustomException(
                            ExceptionCode.MISSING_INPUT, context.getString(R.string.bad_dat_token));
                if (sessionStore == null) {
                    sessionStore = new AuthPreferences(context);
                }
                networkTime = NetworkTime.getInstance(context);
                Timber.d("Ras UserId: " + internalUserId);
                // Only these four headers exist when the body is signed, so the PoP signature
                // covers them and the payload. Headers added later by addAuthHeaders come after
                // signing.
                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json; charset=utf-8");
                headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
                headers.put("authorization", datToken);
                String payload = buildProfileParams(params, internalUserId, password, context, false);
                String popToken = signPostWithPop2(headers, payload);
                // The token goes into the map before the check. On a null or empty token, the
                // throw ends subscribe and the request is never built or emitted.
                headers.put("x-authorization", popToken);
                if (popToken == null || popToken.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context
                            .getString(R.string.pop_token_error));
                }

                // The URL depends on the environment read from RunTimeVariables at subscription
                // time.
                String baseUrlToken = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), API_TOKEN_ROUTE);
                // addAuthHeaders gets the URL and the already signed body, and the map it returns
                // is the one sent.
                headers = authUtils.addAuthHeaders(baseUrlToken, payload, headers);

                GeneralRequest generalRequest = new GeneralRequest.Builder()
                        .url(baseUrlToken)
                        .headers(headers)
                        .body(payload)
                        .build();

                // A new builder per subscription records route, provider and network start time.
                // The response handler later adds the HTTP status, and the error handler adds the
                // failure details.
                sessionActionBuilder = new SessionAction.Builder();
                sessionActionBuilder.addExtraAction("apiRoute", baseUrlToken);
                sessionActionBuilder.addExtraAction("apiProvider", "ras");
                sessionActionBuilder.addTimestamp("apiStartTime", networkTime.getCurrentTimeFromNetwork());
                // Exactly one request is emitted before completion, so flatMap makes a single
                // network call per subscription.
                emitter.onNext(generalRequest);
                emitter.onComplete();

            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<AccessTokenResponse>>() {

            @Override
            public ObservableSource<AccessTokenResponse> apply(final GeneralRequest request) throws Exception {

                // NetH is handed the context before each send.
                NetH.INSTANCE.setContext(context);
                accessTokenCallable.setName("Ras Access Token");
                // The callable's result is cast to an okhttp Response; the mapping runs on io, and
                // the network subscription is also on io.
                return accessTokenCallable.applyHeaders(request.getHeaders())
                        .applyUrl(request.getUrl()).applyRequestMethod(HTTP_POST)
                        .applyPayload(request.getBody())
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(Schedulers.io())
                        .map(new Function<Response, AccessTokenResponse>() {
                            @Override
                            public AccessTokenResponse apply(Response response) throws Exception {
                                // The body is read into a string once, and every later step uses
                                // this copy.
                                String apiResponse = response.body().string();
                                sessionActionBuilder.addExtraAction("apiHttpStatus", "" + response.code());
                                // The report is built before parsing so that the HTTP status and
                                // timing are captured. It is filed to GenerateRemReport only after
                                // parsing succeeds.
                                SessionAction rm = GenerateRemReport.buildApiResponseBody(sessionActionBuilder, apiResponse, request.getBody(),
                                        networkTime.getCurrentTimeFromNetwork());
                                // The parser gets the records left by the previous call, the
                                // preference store and the dat token. Any exception it throws
                                // skips the steps below and goes to doOnError.
                                AccessTokenResponse accessTokenResponse = SessionManager.parseRasAccessTokenResponse(internalUserId, apiResponse,
                                        response.code(), sessionActions, sessionStore, datToken);
                                // The list is cleared after parsing, then this call's record is
                                // added so that the next call carries it.
                                sessionActions.clear();
                                GenerateRemReport.getPrimaryAppParams().setSTATUS("success");
                                // buildApiResponseBody may return null; then nothing is filed or
                                // carried over.
                                if (rm != null) {
                                    GenerateRemReport.addSessionAction(context, rm);
                                    sessionActions.add(rm);
                                }
                                return accessTokenResponse;
                            }
                        }).subscribeOn(Schedulers.io()).share();
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // This handler also runs for the error raised when context is null, so the check
                // keeps it from using a null context.
                if (context != null) {
                    GenerateRemReport.getPrimaryAppParams().setSTATUS("failed");
                    networkTime = NetworkTime.getInstance(context);
                    // The field starts null and is never reset, so it is null only if no flow has
                    // built a report yet; then nothing is filed.
                    if (sessionActionBuilder != null) {
                        // Exception details are added only if the builder has no apiErrorCode yet,
                        // so an error code recorded earlier is kept as is.
                        if (!sessionActionBuilder.isAvailable("apiErrorCode"))
                            GenerateRemReport.handleCheckedException(sessionActionBuilder, e, networkTime.getCurrentTimeFromNetwork());
                        GenerateRemReport.addSessionAction(context, sessionActionBuilder.build());
                    }
                    // Carried records are dropped after a failure, so the next call's parser
                    // starts with an empty list.
                    sessionActions.clear();
                }
            }
        });
    }

    /**
     * Requests an auth code for the user with the given dat token
     */
    public Observable<AuthCodeResponse> getAuthCode(final Context context, final Map<String,
            String> params, final String internalUserId, final String password, final String datToken) {

        // Same chain shape as getAccessToken. The body comes from buildAuthParamsString, and
        // parsing uses parseRasAuthCodeResponse, which is not given the dat token.
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {

            @Override
            public void subscribe(final ObservableEmitter<GeneralRequest> emitter) throws Exception {

                if (context == null)
                    throw ExceptionHandler.getInstance().getCustomException(
                            ExceptionCode.MISSING_APPLICATION_CONTEXT,
                            ExceptionCode.MISSING_APPLICATION_CONTEXT.error_description);

                if (params == null || params.size() == 0)
                    throw ExceptionHandler.getInstance().getCustomException(
                            ExceptionCode.MISSING_INPUT, context.getString(R.string.bad_oauth_params));

                if (datToken == null || datToken.isEmpty())
                    throw ExceptionHandler.getInstance().getCustomException(
                            ExceptionCode.MISSING_INPUT, context.getString(R.string.bad_dat_token));

                Timber.d("Ras UserId: " + internalUserId);
                networkTime = NetworkTime.getInstance(context);
                if (sessionStore == null) {
                    sessionStore = new AuthPreferences(context);
                }
                // Headers are built and signed in the same order as the token flow, so the PoP
                // signature again covers only these four headers and the body.
                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json; charset=utf-8");
                headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
                headers.put("authorization", datToken);
                String payload = buildAuthParamsString(params, internalUserId, password, context);
                String popToken = signPostWithPop2(headers, payload);
                headers.put("x-authorization", popToken);
                if (popToken == null || popToken.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context
                            .getString(R.string.pop_token_error));
                }

                String baseUrlAuthCode = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), API_AUTH_CODE_ROUTE);
                headers = authUtils.addAuthHeaders(baseUrlAuthCode, payload, headers);

                GeneralRequest generalRequest = new GeneralRequest.Builder()
                        .url(baseUrlAuthCode)
                        .body(payload)
                        .headers(headers)
                        .build();

                sessionActionBuilder = new SessionAction.Builder();
                sessionActionBuilder.addExtraAction("apiRoute", baseUrlAuthCode);
                sessionActionBuilder.addExtraAction("apiProvider", "ras");
                sessionActionBuilder.addTimestamp("apiStartTime", networkTime.getCurrentTimeFromNetwork());
                emitter.onNext(generalRequest);
                emitter.onComplete();
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<AuthCodeResponse>>() {

            @Override
            public ObservableSource<AuthCodeResponse> apply(final GeneralRequest request) throws Exception {

                NetH.INSTANCE.setContext(context);
                authCodeCallable.setName("Ras Auth Code");

                return authCodeCallable.applyHeaders(request.getHeaders())
                        .applyUrl(request.getUrl())
                        .applyRequestMethod(HTTP_POST)
                        .applyPayload(request.getBody())
                        .setTimeouts(60000L, 60000L)
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(Schedulers.io())
                        .map(new Function<Response, AuthCodeResponse>() {
                            @Override
                            public AuthCodeResponse apply(Response response) throws Exception {
                                String apiResponse = response.body().string();
                                sessionActionBuilder.addExtraAction("apiHttpStatus", "" + response.code());
                                SessionAction rm = GenerateRemReport.buildApiResponseBody(sessionActionBuilder, apiResponse, request.getBody(),
                                        networkTime.getCurrentTimeFromNetwork());
                                // The auth code parser receives the carried records and the
                                // preference store; its exceptions go to doOnError before any
                                // record is filed.
                                AuthCodeResponse authCodeResponse = SessionManager.parseRasAuthCodeResponse(internalUserId, apiResponse, response.code(),
                                        sessionActions, sessionStore);
                                sessionActions.clear();
                                GenerateRemReport.getPrimaryAppParams().setSTATUS("success");
                                if (rm != null) {
                                    GenerateRemReport.addSessionAction(context, rm);
                                    sessionActions.add(rm);
                                }
                                return authCodeResponse;
                            }
                        }).subscribeOn(Schedulers.io()).share();
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if (context != null) {
                    GenerateRemReport.getPrimaryAppParams().setSTATUS("failed");
                    networkTime = NetworkTime.getInstance(context);
                    // Failure handling matches the token flow: details are added unless
                    // apiErrorCode is present, and the carried list is emptied.
                    if (sessionActionBuilder != null) {
                        if (!sessionActionBuilder.isAvailable("apiErrorCode"))
                            GenerateRemReport.handleCheckedException(sessionActionBuilder, e, networkTime.getCurrentTimeFromNetwork());
                        GenerateRemReport.addSessionAction(context, sessionActionBuilder.build());
                    }
                    sessionActions.clear();
                }
            }
        });
    }

    /**
     * Get current user auth token. If no valid session is available, an exception is thrown
     *
     * @return AccessToken
     * @throws ASDKException
     */
    public AccessToken getCurrentAccessToken(Context context) throws ASDKException {

        // Passes true, so an expired or invalid session throws NO_SESSION instead of returning the
        // token.
        return loadAccessToken(context, true);
    }

    /**
     * Get current user auth code. If no valid session is available, an exception is thrown
     *
     * @return AuthCode
     * @throws ASDKException
     */
    public AuthCode getCurrentAuthCode(Context context) throws ASDKException {
        if (sessionStore == null) {
            sessionStore = new AuthPreferences(context);
        }
        // The auth code is read from preferences only; unlike loadAccessToken, there is no not-me
        // branch.
        String authCodeJson = sessionStore.get("com.valsaro.rassdk.authcode");
        if (authCodeJson != null && !authCodeJson.isEmpty()) {
            // Parse errors from fromAuthJson are not caught here and reach the caller as thrown.
            AuthCode authCode = new JsonUtils().fromAuthJson(authCodeJson);

            // Validity is judged from the session id and ttl stored inside the auth code itself.
            boolean isSessionValid = SessionManager.isSessionValid(authCode.getSsoSessionId(), authCode.getSsoSessionTtl());

            if (!isSessionValid) {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, context.getString(R.string.session_expired_invalid));
            }

            return authCode;
        } else {
            // A null or empty stored auth code means no session was set up, reported as
            // NO_SESSION.
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, context.getString(R.string.no_session_initialized));
        }
    }

    /**
     * Get current user session id. If no session available, null is returned
     * @param context Application context
     * @return Session id
     */
    public String getCurrentSessionId(final Context context) throws ASDKException {
        // Validity here is decided by SessionManager from the context, not by the stored token or
        // auth code.
        if (SessionManager.isSessionValid(context)) {
            if (sessionStore == null) sessionStore = new AuthPreferences(context);
            return sessionStore.get("com.valsaro.rassdk_session_id");
        }
        // NO_SESSION goes to handleCustomException, and null is returned if that call returns.
        ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NO_SESSION, context.getString(R.string.no_session_initialized));
        return null;
    }

    /**
     * Get current user uuid from the stored session
     *
     * @throws ASDKException
     */
    public String getCurrentUUID(Context context) throws ASDKException {
        if (sessionStore == null) {
            sessionStore = new AuthPreferences(context);
        }
        // No session check is made; the stored uuid value is returned as is.
        return sessionStore.get("com.valsaro.uuid");
    }

    /**
     * Get set environment
     */
    public String getEnvironment() {

        // Read on every call, so a changed environment applies to the next request's URL lookup.
        return RunTimeVariables.getInstance().getEnvironment();
    }

    /**
     * Performs log out at RAS level
     *
     * @param context Application context
     * @param oauthParams OAuth params
     * @param ssoIdToken Token sent as authorization
     * @return Observable with the logout response
     */
    public Observable<LogoutResponse> logout(final Context context, final Map<String, String> oauthParams, final String ssoIdToken) {

        // Only context and ssoIdToken are validated. The ssoIdToken is sent in the authorization
        // header where the other flows send the dat token, and a null or empty one reports the dat
        // token message.
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {

            @Override
            public void subscribe(final ObservableEmitter<GeneralRequest> emitter) throws Exception {

                if (context == null)
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT,
                            ExceptionCode.MISSING_APPLICATION_CONTEXT.error_description);
                if (ssoIdToken == null || ssoIdToken.isEmpty())
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.bad_dat_token));
                if (sessionStore == null) {
                    sessionStore = new AuthPreferences(context);
                }
                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json; charset=utf-8");
                headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
                headers.put("authorization", ssoIdToken);
                // The body is built before the session is cleared below, so it still carries the
                // stored user id and sso_session_id of the session being ended. The empty userId
                // forces the stored-user fallback.
                String payload = buildProfileParams(oauthParams, "", "", context, true);
                String popToken = signPostWithPop2(headers, payload);
                headers.put("x-authorization", popToken);
                if (popToken == null || popToken.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context
                            .getString(R.string.pop_token_error));
                }

                // The clock is fetched after signing here, but still before the start timestamp is
                // taken below.
                networkTime = NetworkTime.getInstance(context);

                String baseUrlLogout = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), API_LOGOUT_ROUTE);
                headers = authUtils.addAuthHeaders(baseUrlLogout, payload, headers);

                GeneralRequest generalRequest = new GeneralRequest.Builder()
                        .headers(headers)
                        .body(payload)
                        .url(baseUrlLogout)
                        .build();
                // Local session state is cleared when the request is emitted, before the server
                // answers, so the app is signed out locally even if the call fails. A not-me
                // session only resets its runtime fields and leaves the main user's stored session
                // in place.
                if (RunTimeVariables.getInstance().isNotMeUser()) {
                    RunTimeVariables.getInstance().setNotMeUser(false);
                    RunTimeVariables.getInstance().setNotMeSessionId("");
                    RunTimeVariables.getInstance().setNotMeSessionTtl("");
                    RunTimeVariables.getInstance().setNotMeUserId("");
                } else {
                    SessionManager.clearSession();
                }
                sessionActionBuilder = new SessionAction.Builder();
                sessionActionBuilder.addExtraAction("apiRoute", baseUrlLogout);
                sessionActionBuilder.addExtraAction("apiProvider", "ras");
                sessionActionBuilder.addTimestamp("apiStartTime", networkTime.getCurrentTimeFromNetwork());
                emitter.onNext(generalRequest);
                emitter.onComplete();
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<LogoutResponse>>() {
            @Override
            public ObservableSource<LogoutResponse> apply(final GeneralRequest request) throws Exception {

                NetH.INSTANCE.setContext(context);
                logoutCallable.setName("Ras Logout");
                // Subscribers first get LogoutResponse(true, empty list) from startWith without
                // waiting for the network, then the result parsed from the server.
                return logoutCallable.applyHeaders(request.getHeaders())
                        .applyUrl(request.getUrl())
                        .applyRequestMethod(HTTP_POST)
                        .applyPayload(request.getBody())
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(Schedulers.io())
                        .map(new Function<Response, LogoutResponse>() {
                            @Override
                            public LogoutResponse apply(Response response) throws Exception {
                                String apiResponse = response.body().string();
                                // Parsing comes first, so an error_description throws before the
                                // status is set to success or the HTTP status is recorded, and
                                // doOnError records the failure instead.
                                LogoutResponse logout = parseLogoutResponse(apiResponse);
                                GenerateRemReport.getPrimaryAppParams().setSTATUS("success");
                                sessionActionBuilder.addExtraAction("apiHttpStatus", "" + response.code());
                                SessionAction rm = GenerateRemReport.buildApiResponseBody(sessionActionBuilder, apiResponse, request.getBody(),
                                        networkTime.getCurrentTimeFromNetwork());
                                if (rm != null) {
                                    GenerateRemReport.addSessionAction(context, rm);
                                    sessionActions.add(rm);
                                }
                                // A copy is taken because the list is cleared right after. It
                                // holds this call's record plus any record left by an earlier
                                // token or auth code call.
                                LogoutResponse logoutResponse = new LogoutResponse(logout.isSignedOut(), new ArrayList<>(sessionActions));
                                Timber.d("Logout Response " + logoutResponse);
                                sessionActions.clear();
                                return logoutResponse;
                            }
                        }).subscribeOn(Schedulers.io())
                        .startWith(new LogoutResponse(true, new ArrayList<SessionAction>()));
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Unlike the other flows, the failure is logged at error level before the report
                // is updated.
                Timber.e("Logout Response " + throwable);
                String errorCode = ExceptionCode.TMO_ERROR_SERVER_ERROR.error_code;
                if (context != null) {
                    networkTime = NetworkTime.getInstance(context);
                    GenerateRemReport.getPrimaryAppParams().setSTATUS("failed");
                    // Unlike the token and auth code flows, there is no apiErrorCode check here,
                    // so the exception details are added whenever a builder exists.
                    if (sessionActionBuilder != null) {
                        GenerateRemReport.handleCheckedException(sessionActionBuilder, throwable, networkTime.getCurrentTimeFromNetwork());
                        GenerateRemReport.addSessionAction(context, sessionActionBuilder.build());
                    }
                    sessionActions.clear();
                }
            }
        });
    }

    /**
     * Parse ras logout response. Returns a LogoutResponse object if no errors were found. Otherwise, throws ASDKException
     *
     * @throws ASDKException Thrown for all custom exceptions
     */
    public LogoutResponse parseLogoutResponse(String rasLogoutResponse) throws ASDKException, JSONException {

        LogoutResponse logout;
        Timber.v("parseRasLogoutResponse: " + rasLogoutResponse);
        String errorString;
        JSONObject jsonObject;
        // Text that is not JSON makes the JSONObject constructor throw JSONException to the
        // caller.
        jsonObject = new JSONObject(rasLogoutResponse);
        if (jsonObject.has("error_description")) {
            // The value is trimmed, so a whitespace-only error_description counts as no error: "
            // " trims to empty and parsing continues to Gson.
            errorString = jsonObject.getString("error_description").trim();
            if (!errorString.isEmpty()) {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BAD_REQUEST, errorString);
            }
        }
        // Gson maps the same text into LogoutResponse; a body with no error text is taken as the
        // result.
        logout = new Gson().fromJson(rasLogoutResponse, LogoutResponse.class);
        return logout;
    }

    /**
     * @desc Fetches stored userToken I.E. AccessToken
     * @param context Application context
     * @return AccessToken retrieved from stored session or runtime variables
     */
    public AccessToken getAccessToken(Context context) throws ASDKException {
        // Passes false, so the stored or not-me token is returned without a session validity
        // check.
        return loadAccessToken(context, false);
    }


}
