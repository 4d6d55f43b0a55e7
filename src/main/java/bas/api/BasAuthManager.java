/*
 * Runs each biometric flow as a lazy RxJava chain that does nothing until subscribed. A server
 * step builds a JSON body, signs it with signWithPop, posts it through the shared NetworkCallable,
 * and records SessionActions from its own builder. Client steps sit between server steps: an init
 * body goes through createFidoMessageForInit, and the client's reply becomes the finish request's
 * message. The finish body goes back through updateFidoMessageForFinish before SessionManager
 * parses it. The package-private static accessors let the step helper classes write into the same
 * action list and use the same client.
 */
package bas.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.dorrotro.android.client.appsdk.AppSDK2;
import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.bassdk.dorrotro.DorroTro;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AuthUtils;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.service.BadRequestException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.remmodule.PrimaryAppParams;

import app.email.EmailServiceImpl;
import app.session.model.JsonSessionActionResponse;
import app.session.model.SessionActionResponse;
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

/**
 * Drives biometric registration, authentication, deregistration and listing. Each server step is
 * paired with the dorroTro client and recorded as a SessionAction. One instance keeps one client and
 * one action list across all its calls.
 */
public class BasAuthManager {


    private Context context;
    private Activity activity;
    private RunTimeVariables runTimeVariables;
    /**
     * When this key is present in a finish body, authenticateWithAuthCode emits the parsed
     * response even if its isAuthCode flag is false.
     */
    private static final String AUTH_CODE_RESPONSE_KEY = "authorization_code_response";
    /**
     * parseUafResponse accepts this code as readily as 4000, and handleBadRequest swallows a bad
     * request that carries it.
     */
    private static final String CODE_BIO_NOT_REGISTERED_4430 = "4430";
    private static final String CODE_SUCCESS_4000 = "4000";
    private static final String STATUS_CODE_KEY = "statusCode";
    private static final String MESSAGE_KEY = "message";


    /**
     * Built once when the class loads, from the OS release string, e.g. "android 13". It is sent
     * in the auth init, auth finish, reg finish and deregister bodies.
     */
    private static final String platform = "android " + Build.VERSION.RELEASE;
    private NetworkTime networkTime;
    /**
     * Nothing in this class removes entries, so the list grows across every call on this instance.
     * The token and auth-code parsers receive this live list, while deregister hands out a copy.
     */
    private List<SessionAction> sessionActions = new ArrayList<>();
    private AuthUtils authUtils;
    /**
     * A single instance is reused by every request. Each step sets name, headers, URL, method and
     * payload again just before asObservable, so settings from one request are replaced for the
     * next.
     */
    private NetworkCallable networkCallable;
    private AuthPreferences prefsStore;
    /**
     * setPrimaryAppParams snapshots this builder. register adds LOGIN_ID to it, so every later
     * snapshot from this manager carries that login id.
     */
    private PrimaryAppParams.Builder appParamsBuilder;
    /**
     * Null until initDorroTro or initDorroTroForReg creates it; after that, every flow shares the
     * one client.
     */
    private DorroTro dorroTro;

    /**
     * Throws NULL_VALUE when activity is null. The application context is kept for long-lived use;
     * the activity itself is kept for the biometric type lookup and for creating the dorroTro
     * client.
     */
    public BasAuthManager(Activity activity) throws ASDKException {
        if (activity == null)
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
        this.activity = activity;
        this.context = activity.getApplicationContext();
        networkTime = NetworkTime.getInstance(context);
        runTimeVariables = RunTimeVariables.getInstance();
        networkCallable = new NetworkCallable();
        prefsStore = new AuthPreferences(context);
        authUtils = new AuthUtils();
        // prefsStore must already be assigned because getSessionTtlRemaining reads it. The TTL is
        // computed only here, so later snapshots of this builder keep the value from construction
        // time.
        appParamsBuilder = new PrimaryAppParams.Builder()
                .FLOW("access_token")
                .FLOW_COMPONENT("login")
                .AUTH_PARAMS(RunTimeVariables.getInstance().getOauthParams())
                .SSO_TTL_REMAINING(getSessionTtlRemaining())
                .TRANS_ID(RunTimeVariables.getInstance().getTransId());
    }




    /**
     * Finish step of authentication. On subscribe it builds the request, posts it, and emits the
     * body only for HTTP 200. A null userInfo, a build failure or any other status ends in
     * onError, and the last doOnError records that failure. isFromPush picks
     * API_AUTH_FINISH_VERIFY over both others; otherwise isAuthCode picks API_AUTH_CODE_FINISH or
     * API_AUTH_FINISH.
     */
    private Observable<String> basAuthFinish(UserInfo userInfo, String uuid, String message, String authorization, boolean  isAuthCode, boolean isFromPush) {
        // This runs when the method is called, not when the chain is subscribed, so it snapshots
        // appParamsBuilder as it stands at call time.
        GenerateRemReport.setPrimaryAppParams(appParamsBuilder.build());
        // One builder per call, shared by every stage below. The response action and any failure
        // action are both built from it.
        SessionAction.Builder builder = new SessionAction.Builder();
        return  Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                // Thrown inside subscribe, so Observable.create routes it to onError and the
                // doOnError below records it.
                if (userInfo == null)
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "OauthParams is null or size is zero");
                emitter.onNext(buildBasAuthFinishRequest(userInfo, uuid, message, authorization, isAuthCode, isFromPush));
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            @Override
            public void accept(GeneralRequest request) throws Exception {
                Timber.v("basAuthFinish request: " + request);
                // apiStartTime is stamped after the request is built and signed, so body building
                // and signing are not counted in the API timing.
                builder.addExtraAction("apiRoute", request.getUrl())
                        .addExtraAction("apiProvider", "bas")
                        .addTimestamp("apiStartTime", getNetworkTime().getCurrentTimeFromNetwork());
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final GeneralRequest request) throws Exception {
                // authUtils adds its headers here, after signWithPop received the header map in
                // the request builder.
                Map<String, String> headers = authUtils.addAuthHeaders(request.getUrl(), request.getBody(), request.getHeaders());
                NetH.INSTANCE.setContext(context);
                networkCallable.setName("Bas Auth Finish");
                // The emitted item is cast to an okhttp Response; observeOn moves the status
                // handling onto an io thread.
                return networkCallable.applyHeaders(headers)
                        .applyUrl(request.getUrl())
                        .applyRequestMethod("POST")
                        .applyPayload(request.getBody())
                        .asObservable()
                        .observeOn(Schedulers.io())
                        .cast(Response.class)
                        .map(new Function<Response, String>() {
                            @Override
                            public String apply(Response response) throws Exception {
                                // body().string() reads the stream once, so the same responseBody
                                // string is used for the report and for the return value.
                                String responseBody = response.body().string();
                                int statusCode = response.code();
                                builder.addExtraAction("apiHttpStatus", String.valueOf(statusCode));
                                // The response is recorded before the status check. A non-200
                                // reply therefore leaves this action plus the failure action that
                                // doOnError builds from the same builder.
                                SessionAction action = GenerateRemReport.buildApiResponseBody(builder, responseBody, request.getBody(), getNetworkTime().getCurrentTimeFromNetwork());
                                GenerateRemReport.addSessionAction(context, action);
                                sessionActions.add(action);

                                if (statusCode != 200) {
                                    // ExceptionCode.get receives the HTTP status as text, e.g. 401
                                    // becomes "401", and response.message() supplies the HTTP
                                    // reason phrase.
                                    throw ExceptionHandler.getInstance().getServiceException(ExceptionCode.get(String.valueOf(response.code())), response.message());
                                }
                                return responseBody;
                            }
                        });
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.v("basAuthFinish failure: " + throwable);
                // Reached by every error above, from the input check to a non-200 status. It adds
                // one failure action built from this call's builder.
                GenerateRemReport.handleCheckedException(builder, throwable, getNetworkTime().getCurrentTimeFromNetwork());
                SessionAction action = builder.build();
                sessionActions.add(action);
                GenerateRemReport.addSessionAction(context, action);
            }
        });

    }

    /**
     * Init step of authentication. Creates the dorroTro client on first use and sends its AUTH init
     * output as the message. transId is sent as the body's uuid field.
     */
    private Observable<String> basAuthInit(UserInfo userInfo, String transId, String authotization) {
        GenerateRemReport.setPrimaryAppParams(appParamsBuilder.build());
        SessionAction.Builder builder = new SessionAction.Builder();
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                // The client must exist before initOperation. initDorroTro creates it only on the
                // first call, so repeated authentications reuse the same client.
                initDorroTro();
                String s = dorroTro.initOperation(AppSDK2.Operation.AUTH);
                // If logDorroTroResponse throws PARSE, subscribe ends before a request exists, so
                // apiStartTime is never stamped for this call.
                logDorroTroResponse("client INIT_AUTH", s);
                emitter.onNext(buildBasAuthInitRequest(userInfo, transId, s, authotization));
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            @Override
            public void accept(GeneralRequest request) throws Exception {
                Timber.v("basAuthInit" + request);
                builder.addExtraAction("apiRoute", request.getUrl())
                        .addExtraAction("apiProvider", "bas")
                        .addTimestamp("apiStartTime", getNetworkTime().getCurrentTimeFromNetwork());
            }
        }).doOnError(new Consumer<Throwable>() {
            // This handler only logs. It sees failures from the client and from request building,
            // and the later doOnError records those failures as well.
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.v("basAuthInit" + throwable);
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final GeneralRequest request) throws Exception {
                Map<String, String> headers = authUtils.addAuthHeaders(request.getUrl(), request.getBody(), request.getHeaders());
                NetH.INSTANCE.setContext(context);
                networkCallable.setName("Bas Auth Init");
                return networkCallable.applyHeaders(headers)
                        .applyUrl(request.getUrl())
                        .applyRequestMethod("POST")
                        .applyPayload(request.getBody())
                        .asObservable()
                        .observeOn(Schedulers.io())
                        .cast(Response.class)
                        .map(new Function<Response, String>() {
                            @Override
                            public String apply(Response response) throws Exception {
                                String responseBody = response.body().string();
                                int statusCode = response.code();
                                builder.addExtraAction("apiHttpStatus", String.valueOf(statusCode));
                                SessionAction action = GenerateRemReport.buildApiResponseBody(builder, responseBody, request.getBody(), getNetworkTime().getCurrentTimeFromNetwork());
                                sessionActions.add(action);
                                GenerateRemReport.addSessionAction(context, action);

                                if (statusCode != 200) {
                                    String statusMessage = response.message();
                                    // For a 404 whose body contains the text error_description, a
                                    // non-empty JSON value replaces the reason phrase, e.g.
                                    // {"error_description":"unknown user"} gives "unknown user".
                                    // An empty value keeps response.message().
                                    if (statusCode == 404 && responseBody.contains("error_description")) {
                                        JSONObject jsonResponse = new JSONObject(responseBody);
                                        statusMessage = !jsonResponse.getString("error_description").isEmpty() ? jsonResponse.getString("error_description") : response.message();
                                    }
                                    throw ExceptionHandler.getInstance().getServiceException(ExceptionCode.get(String.valueOf(statusCode)), statusMessage);
                                }
                                return responseBody;
                            }
                        });
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Records one failure action for any error in this chain, including non-200
                // replies that were already recorded as response actions.
                Timber.v("basAuthInit error: " + throwable);
                GenerateRemReport.handleCheckedException(builder, throwable, getNetworkTime().getCurrentTimeFromNetwork());
                SessionAction action = builder.build();
                sessionActions.add(action);
                GenerateRemReport.addSessionAction(context, action);
            }
        });
    }

    /**
     * Finish step of registration. It posts the client's REG message together with sso_session_id.
     * There is no status check, so the body of any HTTP reply is emitted, and the caller's
     * updateFidoMessageForFinish decides through parseUafResponse whether it is acceptable.
     */
    private Observable<String> basRegFinish(UserInfo userInfo, String sessionId, String transid, String messageFromInit, boolean isSync, String authorization) {
        SessionAction.Builder builder = new SessionAction.Builder();
        // register and registerWithAuthCode call this method inside a flatMap, so this snapshot is
        // taken only after reg init and the client step have succeeded.
        GenerateRemReport.setPrimaryAppParams(appParamsBuilder.build());
        return  Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                // Unlike basRegInit, bio-enabled is not checked here; only userInfo and sessionId
                // are required.
                if (userInfo == null)
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "UserInfo is null or invalid");
                if (sessionId == null || sessionId.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "sessionId is null or empty");
                }
                // isSync arrives in buildRegFinishRequest as isAuthCode, and true there selects
                // API_REG_CODE_FINISH.
                emitter.onNext(buildRegFinishRequest(userInfo, sessionId, transid, messageFromInit, isSync, authorization));
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            @Override
            public void accept(GeneralRequest request) throws Exception {
                builder.addExtraAction("apiRoute", request.getUrl())
                        .addExtraAction("apiProvider", "bas")
                        .addTimestamp("apiStartTime", getNetworkTime().getCurrentTimeFromNetwork());
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final GeneralRequest request) throws Exception {
                Map<String, String> headers = authUtils.addAuthHeaders(request.getUrl(), request.getBody(), request.getHeaders());
                NetH.INSTANCE.setContext(context);
                networkCallable.setName("Bas Reg Finish");
                // subscribeOn runs the post on an io thread. share() gives every current
                // subscriber the result of one post, and a subscriber arriving after completion
                // starts a new post.
                return networkCallable.applyHeaders(headers)
                        .applyUrl(request.getUrl())
                        .applyRequestMethod("POST")
                        .applyPayload(request.getBody())
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(Schedulers.io())
                        .map(new Function<Response, String>() {
                            @Override
                            public String apply(Response response) throws Exception {
                                String responseBody = response.body().string();
                                int statusCode = response.code();
                                builder.addExtraAction("apiHttpStatus", String.valueOf(statusCode));
                                SessionAction action = GenerateRemReport.buildApiResponseBody(builder, responseBody, request.getBody(), getNetworkTime().getCurrentTimeFromNetwork());
                                sessionActions.add(action);
                                GenerateRemReport.addSessionAction(context, action);
                                // A 4xx or 5xx body is emitted like a 200 body, after being
                                // recorded with its status.
                                return responseBody;
                            }
                        }).doOnNext(new Consumer<String>() {
                            @Override
                            public void accept(String o) throws Exception {
                                Timber.i("updateFido: " + o);
                            }
                        }).subscribeOn(Schedulers.io())
                        .share();
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Records failures from the input checks, request building, the post and anything
                // thrown while reading the response.
                GenerateRemReport.handleCheckedException(builder, throwable, getNetworkTime().getCurrentTimeFromNetwork());
                SessionAction action = builder.build();
                sessionActions.add(action);
                GenerateRemReport.addSessionAction(context, action);
            }
        });
    }

    /**
     * Init step of registration. Checks run in this order: userInfo present, bio enabled,
     * non-empty sessionId. The dorroTro client must already exist, because this path does not create
     * it.
     */
    private Observable<String> basRegInit(UserInfo userInfo, String sessionId, String transid, String authorization) {
        SessionAction.Builder builder = new SessionAction.Builder();
        return  Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                if (userInfo == null)
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "UserInfo is null or invalid");
                // A disabled bio feature fails before the client is asked for REG init output, so
                // no client operation starts.
                if (!userInfo.isBioEnabled())
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BIO_NOT_ENABLED, "bio feature is not enabled");
                if (sessionId == null || sessionId.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "sessionId is null or empty");
                }
                // The report start time is set only after all three checks pass, so rejected input
                // leaves the previous start time in place.
                GenerateRemReport.setStartTime(getNetworkTime().getCurrentTimeFromNetwork());
                String initRegResponse = initRegOperation();
                emitter.onNext(buildRegInitRequest(userInfo, sessionId, transid, initRegResponse, authorization));
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            @Override
            public void accept(GeneralRequest request) throws Exception {
                builder.addExtraAction("apiRoute", request.getUrl())
                        .addExtraAction("apiProvider", "bas")
                        .addTimestamp("apiStartTime", getNetworkTime().getCurrentTimeFromNetwork());
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final GeneralRequest request) throws Exception {
                Map<String, String> headers = authUtils.addAuthHeaders(request.getUrl(), request.getBody(), request.getHeaders());
                NetH.INSTANCE.setContext(context);
                networkCallable.setName("Bas Reg Init");
                return networkCallable.applyHeaders(headers)
                        .applyUrl(request.getUrl())
                        .applyRequestMethod("POST")
                        .applyPayload(request.getBody())
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(Schedulers.io())
                        .map(new Function<Response, String>() {
                            @Override
                            public String apply(Response response) throws Exception {
                                int statusCode = response.code();
                                String responseBody = response.body().string();
                                // This step snapshots the app params only after the response
                                // arrives. The other steps take the snapshot when the method is
                                // called.
                                GenerateRemReport.setPrimaryAppParams(appParamsBuilder.build());
                                builder.addExtraAction("apiHttpStatus", String.valueOf(statusCode));
                                SessionAction action = GenerateRemReport.buildApiResponseBody(builder, responseBody, request.getBody(), getNetworkTime().getCurrentTimeFromNetwork());
                                sessionActions.add(action);
                                GenerateRemReport.addSessionAction(context, action);
                                // A non-200 reply throws after being recorded, so the client step
                                // in register never sees that body.
                                if (statusCode != 200) {
                                    throw ExceptionHandler.getInstance().getServiceException(ExceptionCode.get(String.valueOf(response.code())), response.message());
                                }
                                return responseBody;
                            }
                        });
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                GenerateRemReport.handleCheckedException(builder, throwable, getNetworkTime().getCurrentTimeFromNetwork());
                SessionAction action = builder.build();
                sessionActions.add(action);
                GenerateRemReport.addSessionAction(context, action);
            }
        });

    }

    /**
     * Builds the signed auth finish request from userInfo, RunTimeVariables and device state read
     * at build time. The bio and push flags are sent as strings, e.g. true becomes "true".
     */
    private GeneralRequest buildBasAuthFinishRequest(UserInfo userInfo, String uuid, String message, String accessToken, boolean  isAuthCode, boolean isFromPush) throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("message", message);
        jsonBody.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        jsonBody.put("trans_id", userInfo.getTransId());
        jsonBody.put("iam", buildOauthParamsJson());
        jsonBody.put("user_id", userInfo.getUserId());
        jsonBody.put("uuid", uuid);
        jsonBody.put("platform", platform);
        jsonBody.put("DEVICE", DeviceUtils.buildDeviceJson(context));
        jsonBody.put("biometryType", BasUtils.getBioMetricType(activity));
        jsonBody.put("isDeviceBioCapable", String.valueOf(BasUtils.isBioCapabale(context)));
        jsonBody.put("isDeviceBioEnrolled", String.valueOf(BasUtils.isBioEnrolled(context)));
        jsonBody.put("isDeviceBioRegistered",String.valueOf(userInfo.isBioRegistered()));
        jsonBody.put("isPushNotificationsEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));

        // toString(4) gives an indented body, and this one string is both passed to signWithPop
        // and posted as the payload.
        String stringBody = jsonBody.toString(4);
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json; charset=utf-8");
        // The authorization value is put exactly as the public method received it.
        headers.put("authorization", accessToken);
        headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));

        // Add x-authorization POP header
        String xAuth = signWithPop(headers, stringBody);
        headers.put("x-authorization", xAuth);
        Timber.v("buildBasAuthFinishRequest starting...");
        Timber.v("json body" + jsonBody.toString(4));
        Timber.v("flags isAuthCode: " + isAuthCode);
        Timber.v("flags isFromPush: " + isFromPush);
        String url;
        // isFromPush wins: (isAuthCode, isFromPush) = (false, true) and (true, true) both go to
        // API_AUTH_FINISH_VERIFY. (true, false) goes to API_AUTH_CODE_FINISH and (false, false) to
        // API_AUTH_FINISH.
        if (isFromPush) {
            url = getEnvironmentUrl("API_AUTH_FINISH_VERIFY");
        } else {
            if (isAuthCode) {
                url = getEnvironmentUrl("API_AUTH_CODE_FINISH");
            } else {
                url = getEnvironmentUrl("API_AUTH_FINISH");
            }
        }
        Timber.v("headers" + headers.keySet());
        Timber.v("endpoint" + url);
        Timber.v("buildBasAuthFinishRequest finished...");
        return new GeneralRequest.Builder().headers(headers).body(stringBody).url(url).build();
    }

    /**
     * Builds the auth init body. It matches the finish body except that the four device and
     * registration bio flags are left out.
     */
    private GeneralRequest buildBasAuthInitRequest(UserInfo userInfo, String uuid, String message, String accessToken) throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("message", message);
        jsonBody.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        jsonBody.put("trans_id", userInfo.getTransId());
        jsonBody.put("iam", buildOauthParamsJson());
        jsonBody.put("user_id", userInfo.getUserId());
        jsonBody.put("uuid", uuid);
        jsonBody.put("platform", platform);
        jsonBody.put("DEVICE", DeviceUtils.buildDeviceJson(context));
        jsonBody.put("biometryType", BasUtils.getBioMetricType(activity));
        jsonBody.put("isPushNotificationsEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));
        String stringBody = jsonBody.toString(4);
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json; charset=utf-8");
        headers.put("authorization", accessToken);
        headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        // Add x-authorization POP header
        String xAuth = signWithPop(headers, stringBody);
        headers.put("x-authorization", xAuth);
        Timber.v("buildBasAuthInitRequest start...");
        Timber.v("body: " + jsonBody.toString(4));
        Timber.v("headers: " + headers.keySet());
        Timber.v("endpoint: " + getEnvironmentUrl("API_AUTH_INIT"));
        Timber.v("buildBasAuthInitRequest end...");
        // The URL is looked up again rather than reused from the log line; both lookups use the
        // current environment.
        return new GeneralRequest.Builder().headers(headers).body(stringBody).url(getEnvironmentUrl("API_AUTH_INIT")).build();
    }

    /**
     * Reg finish body. user_id comes from prefsStore, not from userInfo as in the auth bodies, and
     * isAuthCode chooses the code finish URL.
     */
    private GeneralRequest buildRegFinishRequest(final UserInfo userInfo, final String sessionId, final String transid, final String message, boolean  isAuthCode, String accessToken) throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("sso_session_id", sessionId);
        jsonBody.put("message", message);
        jsonBody.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        jsonBody.put("trans_id", userInfo.getTransId());
        jsonBody.put("iam", buildOauthParamsJson());
        // If prefsStore returns null, JSONObject.put with a null value removes the mapping, so the
        // body is sent without user_id.
        jsonBody.put("user_id", prefsStore.get("com.valsaro.userId"));
        jsonBody.put("platform", platform);
        jsonBody.put("DEVICE", DeviceUtils.buildDeviceJson(context));
        jsonBody.put("uuid", transid);
        jsonBody.put("biometryType", BasUtils.getBioMetricType(activity));
        jsonBody.put("isPushNotificationsEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));
        String stringBody = jsonBody.toString(4);
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json; charset=utf-8");
        headers.put("authorization", accessToken);
        headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        // Add x-authorization POP header
        String xAuth = signWithPop(headers, stringBody);
        headers.put("x-authorization", xAuth);

        return new GeneralRequest.Builder().headers(headers).body(stringBody).url(getEnvironmentUrl(isAuthCode ? "API_REG_CODE_FINISH" : "API_REG_FINISH")).build();
    }

    /**
     * Reg init body. Unlike the others, it carries no user_id and no platform field.
     */
    private GeneralRequest buildRegInitRequest(final UserInfo userInfo, final String sessionId, final String uuid, final String message, String accessToken) throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("sso_session_id", sessionId);
        jsonBody.put("message", message);
        jsonBody.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        jsonBody.put("trans_id", userInfo.getTransId());
        jsonBody.put("iam", buildOauthParamsJson());

        jsonBody.put("DEVICE", DeviceUtils.buildDeviceJson(context));
        jsonBody.put("uuid", uuid);
        jsonBody.put("biometryType", BasUtils.getBioMetricType(activity));
        jsonBody.put("isPushNotificationsEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));


        String stringBody = jsonBody.toString(4);
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json; charset=utf-8");
        headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        // Add device id header
        headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        // Add xauth pop header
        String xAuth = signWithPop(headers, stringBody);
        headers.put("x-authorization", xAuth);
        // authorization is put after signing, so signWithPop receives a header map without it in
        // this step. Moving this line above the signing call changes what is signed.
        headers.put("authorization", accessToken);

        return new GeneralRequest.Builder().headers(headers).body(stringBody).url(getEnvironmentUrl("API_REG_INIT")).build();
    }

    /**
     * Requires dorroTro to be set already; returns the client's REG init output.
     */
    private String initRegOperation() throws ASDKException {
        return dorroTro.initOperation(AppSDK2.Operation.REG);
    }

    /**
     * Validates the init body with parseUafResponse and sends the extracted message to the client
     * with WITH_RESPONSE. The client's reply becomes the finish request's message. A rejected body
     * fails before the client is called.
     */
    private String createFidoMessageForInit(String uafServerResponse) throws ASDKException {
        Timber.d(uafServerResponse);
        String dorroTroMessage = parseUafResponse(uafServerResponse, true);
        Timber.d("createFidoMessageForInit/result: " + dorroTroMessage);
        String result = dorroTro.sendToClientV2Api(DorroTro.CommandMode.WITH_RESPONSE, dorroTroMessage);
        // A reply that is not URL-safe Base64 JSON throws PARSE here, so the caller never receives
        // it.
        logDorroTroResponse("client DorroTro response", result);
        return result;
    }

    /**
     * Returns the message (or null when returnMessage is false) only for a JSON body with no
     * non-empty error_description and a statusCode of 4000 or 4430. For example,
     * {"statusCode":"4000","message":"m"} gives "m", while {"statusCode":"4001"} fails with "uaf
     * server error: 4001". Rejections are BIO_NOT_REGISTERED, and malformed JSON becomes PARSE.
     */
    private String parseUafResponse(String response, boolean returnMessage) throws ASDKException {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            // A non-empty error_description fails the call whatever the statusCode is; an empty
            // one is ignored and the status is checked instead.
            if (jsonResponse.has("error_description")) {
                String errorDesc = jsonResponse.getString("error_description");
                if (!errorDesc.isEmpty())
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BIO_NOT_REGISTERED, errorDesc);
            }

            // optString turns a numeric 4000 into "4000", so numeric and string codes both match
            // the labels. A missing key yields "0".
            String statusCode = jsonResponse.optString(STATUS_CODE_KEY, "0");
            Timber.d("UAF statusCode: %s", statusCode);
            switch (statusCode) {
                case CODE_SUCCESS_4000:
                case CODE_BIO_NOT_REGISTERED_4430:
                    // If an accepted body has no message key, getString throws JSONException,
                    // which the catch turns into PARSE.
                    return returnMessage ? jsonResponse.getString(MESSAGE_KEY) : null;

                case "0":
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BIO_NOT_REGISTERED, "Unable to parse statusCode from response: " + response);
                default:
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BIO_NOT_REGISTERED, "uaf server error: " + statusCode);
            }
        } catch (JSONException e) {
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Parse Exception");
        }
    }



    /**
     * Copies selected OAuth keys from RunTimeVariables into the iam object, taking language from
     * the current locale instead of the map. A key missing from the map yields null, and put with
     * null removes the mapping, so the object just lacks that key.
     */
    private JSONObject buildOauthParamsJson() throws ASDKException {
        JSONObject oauthParamsJson = new JSONObject();
        Map<String, String> oauthParamsMap = RunTimeVariables.getInstance().getOauthParams();
        try {
            oauthParamsJson.put("client_id", oauthParamsMap.get("client_id"));
            oauthParamsJson.put("access_type", oauthParamsMap.get("access_type"));
            oauthParamsJson.put("approval_prompt", oauthParamsMap.get("approval_prompt"));
            oauthParamsJson.put("response_selection", oauthParamsMap.get("response_selection"));
            oauthParamsJson.put("display", oauthParamsMap.get("display"));
            oauthParamsJson.put("scope", oauthParamsMap.get("scope"));
            oauthParamsJson.put("response_type", oauthParamsMap.get("response_type"));
            oauthParamsJson.put("language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
            oauthParamsJson.put("redirect_uri", oauthParamsMap.get("redirect_uri"));
            oauthParamsJson.put("state", oauthParamsMap.get("state"));
            oauthParamsJson.put("re_auth", oauthParamsMap.get("re_auth"));
            return oauthParamsJson;
        } catch (JSONException e) {
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Required keys are missing in oauth params");
        }
    }

    /**
     * Resolves an endpoint key such as API_REG_INIT against the environment read at call time, so
     * a changed environment affects the next request that is built.
     */
    private String getEnvironmentUrl(String Key) throws ASDKException {
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(this.getEnvironment(), Key);
    }


    /**
     * A new PopImpl is created for every request with the current token TTL, and it signs the
     * given header map and the exact body string.
     */
    private String signWithPop(Map<String, String> headers, String body) throws Exception {
        PopImpl mPop = new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL());
        return mPop.signPostWithPop(headers, body);
    }

    /**
     * Returns the remaining session time as text when a stored expiration exists, and null when
     * none is stored or the read throws ASDKException. If only the conversion throws
     * ASDKException, the stored value itself is returned.
     */
    private String getSessionTtlRemaining() {
        String expirationTime = null;
        try {
            expirationTime = prefsStore.get("com.valsaro.rassdk_session_ttl");
            if (expirationTime != null)
                return String.valueOf(SessionManager.sessionExpirationRemaining(context, expirationTime));
        } catch (ASDKException ignore) {

        }
        return expirationTime;
    }


    /**
     * Logs a client output and also checks it. A non-empty value must be URL-safe Base64 of a
     * JSON object, or PARSE is thrown. A null or empty value only logs "empty".
     */
    private void logDorroTroResponse(String key, String dorroTroResponse) throws ASDKException {
        if (dorroTroResponse != null && dorroTroResponse.length() > 0) {
            Timber.d("%s : %s", key, dorroTroResponse);
            String s;
            try {
                s = new String(Base64.decode(dorroTroResponse.getBytes(), Base64.URL_SAFE));
                // Only the JSON parse is checked, and the decoded text must be a JSON object, so a
                // JSON array or plain text also fails with PARSE.
                JSONObject jsonObject = new JSONObject(s);
                Timber.d("DORROTRO %s : %s", key, jsonObject.toString(4));
            } catch (JSONException e) {
                Timber.e(e, "%s : unexpected JSON can't be parsed", key);
                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Parse Exception");
            }

        } else {
            Timber.d("DORROTRO %s : empty", key);
        }
    }


    /**
     * Creates and initializes the client on the first call only; later calls return without
     * calling init again.
     */
    private void initDorroTro() {
        if (dorroTro == null) {
            dorroTro = new DorroTro(activity);
            dorroTro.init();
        }
    }

    /**
     * Hands a finish body to the client with WITHOUT_RESPONSE. A parse rejection throws and fails
     * the caller's stream, but a client ASDKException is only logged, so the flow carries on.
     */
    private void updateFidoMessageForFinish(String o) throws ASDKException {
        Timber.i("updateFidoMessageForFinish: " + o);
        String result = parseUafResponse(o, true);
        if (result != null) {
            try {
                dorroTro.sendToClientV2Api(DorroTro.CommandMode.WITHOUT_RESPONSE, result);
            } catch (ASDKException e) {
                Timber.d(e);
            }
        }
    }

    /**
     * The step handlers and SendEmailMapper use this to reach the application context for report
     * and email calls.
     */
    static Context getContext(BasAuthManager authManager) {
        return authManager.context;
    }

    /**
     * Returns the field itself, so handlers append straight into this manager's list.
     */
    static List<SessionAction> getSessionActions(BasAuthManager authManager) {
        return authManager.sessionActions;
    }

    /**
     * Lets the step mapper classes run the private createFidoMessageForInit on a given manager.
     */
    static String createFidoMessageForInitStatic(BasAuthManager authManager, String uafServerResponse) throws ASDKException {
        return authManager.createFidoMessageForInit(uafServerResponse);
    }

    /**
     * Deletes registrations with deleteAll set to 1, hands the server's message to the client,
     * which deletes the device's keys, and clears the stored registered flag once that message is
     * accepted. When bioChange is true, it then sends the templateId email.
     */
    public Observable<SessionActionResponse> deregister(final String authorization, final UserInfo userInfo, final String uuid, final boolean bioChange, final TemplateId templateId) {
        SessionAction.Builder builder = new SessionAction.Builder();
        GenerateRemReport.setPrimaryAppParams(appParamsBuilder.build());
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                // This path creates the client itself, so it also works on a manager that has not
                // run registration or authentication.
                initDorroTro();
                String regDeregisterResponse = dorroTro.initOperation(AppSDK2.Operation.DELETE_REG);
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                jsonBody.put("message", regDeregisterResponse);
                jsonBody.put("uuid", uuid);
                jsonBody.put("trans_id", userInfo.getTransId());
                jsonBody.put("deleteAll", 1);
                jsonBody.put("user_id", userInfo.getUserId());
                jsonBody.put("platform", platform);
                jsonBody.put("biometryType", BasUtils.getBioMetricType(activity));
                jsonBody.put("DEVICE", DeviceUtils.buildDeviceJson(context));
                jsonBody.put("isPushNotificationsEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));
                String stringBody = jsonBody.toString(4);
                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json; charset=utf-8");
                // Add x-authorization pop header
                String xAuth = signWithPop(headers, stringBody);
                headers.put("authorization", authorization);
                headers.put("x-authorization", xAuth);
                String url = getEnvironmentUrl("API_REG_DELETE");
                emitter.onNext(new GeneralRequest.Builder().url(url)
                        .headers(headers)
                        .body(stringBody)
                        .build());
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            @Override
            public void accept(GeneralRequest request) throws Exception {
                builder.addExtraAction("apiRoute", request.getUrl())
                        .addExtraAction("apiProvider", "bas")
                        .addTimestamp("apiStartTime", getNetworkTime().getCurrentTimeFromNetwork());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(final GeneralRequest request) throws Exception {
                        Map<String, String> headers = authUtils.addAuthHeaders(request.getUrl(), request.getBody(), request.getHeaders());
                        networkCallable.setName("Bas Deregister");
                        return networkCallable.applyUrl(request.getUrl())
                                .applyRequestMethod("POST")
                                .applyPayload(request.getBody())
                                .applyHeaders(headers)
                                .asObservable()
                                .observeOn(Schedulers.io())
                                .cast(Response.class)
                                .map(new Function<Response, String>() {
                                    @Override
                                    public String apply(Response response) throws Exception {
                                        String responseBody = response.body().string();
                                        int statusCode = response.code();
                                        builder.addExtraAction("apiHttpStatus", String.valueOf(statusCode));
                                        SessionAction action = GenerateRemReport.buildApiResponseBody(builder, responseBody, request.getBody(), getNetworkTime().getCurrentTimeFromNetwork());
                                        GenerateRemReport.addSessionAction(context, action);
                                        sessionActions.add(action);
                                        // A report is generated for every response whatever its
                                        // status. There is no status check here, so the body goes
                                        // on to updateFidoMessageForFinish, whose parser decides
                                        // success.
                                        GenerateRemReport.generateRemReport(context, authorization);
                                        return responseBody;
                                    }
                                });
                    }
                }).doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // the server's DELETE_REG message: the client deletes the device's keys
                        updateFidoMessageForFinish(s);
                        prefsStore.remove("com.valsaro.rassdk.isbasregistered");
                        // The flag is removed and then read back, so setBioRegistered receives
                        // whatever getBoolean returns for a missing key.
                        RunTimeVariables.getInstance().setBioRegistered(prefsStore.getBoolean("com.valsaro.rassdk.isbasregistered"));
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors thrown in the doOnNext above also reach this handler. A failure
                        // after a recorded response therefore adds a failure action and a second
                        // report.
                        GenerateRemReport.handleCheckedException(builder, throwable, getNetworkTime().getCurrentTimeFromNetwork());
                        SessionAction action = builder.build();
                        sessionActions.add(action);
                        GenerateRemReport.addSessionAction(context, action);
                        GenerateRemReport.generateRemReport(context, authorization);
                    }
                })
                .map(new Function<String, SessionActionResponse>() {
                    @Override
                    public SessionActionResponse apply(String s) throws Exception {
                        SessionActionResponse deregisterResponse = new SessionActionResponse();
                        deregisterResponse.setResponse(s);
                        // The list is copied, so entries appended by later calls on this manager
                        // do not change the returned response.
                        deregisterResponse.setSessionActionList(new ArrayList<>(sessionActions));
                        return deregisterResponse;
                    }
                }).compose(new EmailOnSuccessTransformer(this, bioChange, templateId, authorization, uuid, userInfo));
    }


    public Observable<AccessTokenResponse> register(final UserInfo userInfo, final String sessionId, final String transid, final String authorization, final boolean bioChange) {
        // LOGIN_ID is set on the shared builder at call time and stays for every later snapshot
        // this manager takes.
        appParamsBuilder.LOGIN_ID(userInfo.getMsisdn());
        // This builder records only the client step between reg init and reg finish; each server
        // step creates its own builder.
        SessionAction.Builder builder = new SessionAction.Builder();
        return basRegInit(userInfo, sessionId, transid, authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String regInitResponse) throws Exception {
                        Timber.i("registerInitResponse:response:\n" + regInitResponse);
                        // actionStartTime is stamped right before the client call, so this action
                        // covers only the client step.
                        builder.addExtraAction("actionValue", "reg")
                                .addTimestamp("actionStartTime", getNetworkTime().getCurrentTimeFromNetwork())
                                .addExtraAction("actionName", "nok_nok_touchId");
                        // The reg init body must also pass parseUafResponse. An HTTP 200 body
                        // whose statusCode is not 4000 or 4430 fails here.
                        return createFidoMessageForInit(regInitResponse);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String messageForRegFinish) throws Exception {
                        builder.addTimestamp("apiEndTime", getNetworkTime().getCurrentTimeFromNetwork());
                        SessionAction action = builder.build();
                        sessionActions.add(action);
                        GenerateRemReport.addSessionAction(context, action);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from basRegInit pass through this handler too, so they are also
                        // recorded on this builder as a client-step failure.
                        GenerateRemReport.handleCheckedException(builder, throwable, getNetworkTime().getCurrentTimeFromNetwork());
                        SessionAction action = builder.build();
                        sessionActions.add(action);
                        GenerateRemReport.addSessionAction(context, action);
                    }
                })
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String messageForRegFinish) {
                        return basRegFinish(userInfo, sessionId, transid, messageForRegFinish, false, authorization);
                    }
                }).doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        // The reg finish body must pass parseUafResponse here, because
                        // basRegFinish lets any HTTP status through. A rejection fails the flow
                        // before token parsing.
                        updateFidoMessageForFinish(o);
                    }
                })
                .map(new Function<String, AccessTokenResponse>() {
                    @Override
                    public AccessTokenResponse apply(String s) throws Exception {
                        // The parser receives the live sessionActions list. If the parsed session
                        // is not valid, the flow fails with NO_SESSION after the server step has
                        // already completed.
                        AccessTokenResponse token = SessionManager.parseRasAccessTokenResponse(userInfo.getMsisdn(), s, sessionActions, prefsStore, authorization);
                        if (!SessionManager.isSessionValid(token.getAccessToken().getSsoSessionId(), token.getAccessToken().getSsoSessionTtl())) {
                            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, "session is expired or invalid");
                        }
                        return token;
                    }
                })
                .doOnNext(new Consumer<AccessTokenResponse>() {
                    @Override
                    public void accept(AccessTokenResponse response) throws Exception {
                        // Marks the caller's UserInfo as registered only after a valid token has
                        // been parsed.
                        userInfo.isBioRegistered(true);
                    }
                })
                .flatMap(new Function<AccessTokenResponse, ObservableSource<AccessTokenResponse>>() {
                    @Override
                    public ObservableSource<AccessTokenResponse> apply(final AccessTokenResponse response) throws Exception {
                        // The email is sent on a separate subscription, and Observable.just emits
                        // the token without waiting for it. An email error becomes false and is
                        // discarded.
                        EmailServiceImpl.getInstance().sendEmail(bioChange ? TemplateId.getBioTemplateChange(context) : TemplateId.getBioTemplateCreation(context), authorization, response.getAccessToken().getUuid(), userInfo, context)
                                .onErrorReturn(new Function<Throwable, Boolean>() {
                                    @Override
                                    public Boolean apply(Throwable throwable) throws Exception {
                                        return false;
                                    }
                                })
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {

                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Timber.e(throwable);
                                    }
                                });

                        return Observable.just(response);
                    }
                });
    }


    /**
     * Runs the same init, client and finish steps as register, but posts to the code finish URL
     * and parses an auth code. There is no session check and no LOGIN_ID update. The response
     * waits for sendEmail and is emitted once for each boolean it emits.
     */
    public Observable<AuthCodeResponse> registerWithAuthCode(final UserInfo userInfo, final String sessionId, final String transid, final String authorization, final boolean bioChange) {
        SessionAction.Builder builder = new SessionAction.Builder();
        return basRegInit(userInfo, sessionId, transid, authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String regInitResponse) throws Exception {
                        Timber.i("registerInitResponse: response:\n" + regInitResponse);
                        builder.addExtraAction("actionValue", "reg")
                                .addTimestamp("actionStartTime", getNetworkTime().getCurrentTimeFromNetwork())
                                .addExtraAction("actionName", "nok_nok_touchId");
                        return createFidoMessageForInit(regInitResponse);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String messageForRegFinish) throws Exception {
                        builder.addTimestamp("apiEndTime", getNetworkTime().getCurrentTimeFromNetwork());
                        SessionAction action = builder.build();
                        sessionActions.add(action);
                        GenerateRemReport.addSessionAction(context, action);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        GenerateRemReport.handleCheckedException(builder, throwable, getNetworkTime().getCurrentTimeFromNetwork());
                        SessionAction action = builder.build();
                        sessionActions.add(action);
                        GenerateRemReport.addSessionAction(context, action);
                    }
                })
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String messageForRegFinish) {
                        // true makes buildRegFinishRequest choose API_REG_CODE_FINISH.
                        return basRegFinish(userInfo, sessionId, transid, messageForRegFinish, true, authorization);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        updateFidoMessageForFinish(o);
                    }
                })
                .map(new Function<String, AuthCodeResponse>() {
                    @Override
                    public AuthCodeResponse apply(String s) throws Exception {
                        return SessionManager.parseRasAuthCodeResponse(userInfo.getMsisdn(), s, sessionActions, prefsStore);
                    }
                })
                .doOnNext(new Consumer<AuthCodeResponse>() {
                    @Override
                    public void accept(AuthCodeResponse response) throws Exception {
                        userInfo.isBioRegistered(true);
                    }
                })
                .flatMap(new Function<AuthCodeResponse, ObservableSource<AuthCodeResponse>>() {
                    @Override
                    public ObservableSource<AuthCodeResponse> apply(final AuthCodeResponse response) throws Exception {
                        // The email uses the uuid from the parsed auth code; a failed send becomes
                        // false and the response is still emitted.
                        return EmailServiceImpl.getInstance().sendEmail(bioChange ? TemplateId.getBioTemplateChange(context) : TemplateId.getBioTemplateCreation(context), authorization, response.getauthCode().getUuid(), userInfo, context)
                                .onErrorReturn(new Function<Throwable, Boolean>() {
                                    @Override
                                    public Boolean apply(Throwable throwable) throws Exception {
                                        return false;
                                    }
                                }).map(new Function<Boolean, AuthCodeResponse>() {
                                    @Override
                                    public AuthCodeResponse apply(Boolean aBoolean) throws Exception {
                                        return response;
                                    }
                                });
                    }
                });
    }


    /**
     * Posts a list request whose iam object holds only client_id, then wraps the response body as
     * JSON. No client message is exchanged, though the client is created if missing. There is no
     * status check, so any JSON object body is emitted and a non-JSON body fails with
     * JSONException.
     */
    public Observable<JsonSessionActionResponse> listRegistrations(final String authorization, final UserInfo userInfo, final String transid) {
        SessionAction.Builder builder = new SessionAction.Builder();
        GenerateRemReport.setPrimaryAppParams(appParamsBuilder.build());
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                initDorroTro();
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                jsonBody.put("uuid", transid);
                jsonBody.put("trans_id", userInfo.getTransId());
                JSONObject jsonPostData = new JSONObject();
                jsonPostData.put("client_id", userInfo.getClientId());
                jsonBody.put("iam", jsonPostData);
                String stringBody = jsonBody.toString(4);
                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json; charset=utf-8");
                headers.put("authorization", authorization);
                // Signed with content-type and authorization already in the map. No device id or
                // language header is sent.
                String xAuth = signWithPop(headers, stringBody);
                headers.put("x-authorization", xAuth);
                String url = getEnvironmentUrl("API_REG_LIST");
                emitter.onNext(new GeneralRequest.Builder().body(stringBody)
                        .headers(headers)
                        .url(url)
                        .build());
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            @Override
            public void accept(GeneralRequest request) throws Exception {
                builder.addExtraAction("apiRoute", request.getUrl())
                        .addExtraAction("apiProvider", "bas")
                        .addTimestamp("apiStartTime", getNetworkTime().getCurrentTimeFromNetwork());
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<JSONObject>>() {
            @Override
            public ObservableSource<JSONObject> apply(GeneralRequest request) throws Exception {
                Map<String, String> headers = authUtils.addAuthHeaders(request.getUrl(), request.getBody(), request.getHeaders());
                networkCallable.setName("Bas Reg List");
                return networkCallable.applyUrl(request.getUrl())
                        .applyRequestMethod("POST")
                        .applyHeaders(headers)
                        .applyPayload(request.getBody())
                        .asObservable()
                        .cast(Response.class)
                        .map(new Function<Response, JSONObject>() {
                            @Override
                            public JSONObject apply(Response response) throws Exception {
                                String responseBody = response.body().string();
                                int statusCode = response.code();
                                builder.addExtraAction("apiHttpStatus", String.valueOf(statusCode));
                                SessionAction action = GenerateRemReport.buildApiResponseBody(builder, responseBody, request.getBody(), getNetworkTime().getCurrentTimeFromNetwork());
                                GenerateRemReport.addSessionAction(context, action);
                                sessionActions.add(action);
                                // The report is generated before the body is parsed. A non-JSON
                                // body still produces this report, and doOnError then adds a
                                // failure action and another report.
                                GenerateRemReport.generateRemReport(context, authorization);

                                return new JSONObject(responseBody);
                            }
                        });
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                GenerateRemReport.handleCheckedException(builder, throwable, getNetworkTime().getCurrentTimeFromNetwork());
                SessionAction action = builder.build();
                sessionActions.add(action);
                GenerateRemReport.addSessionAction(context, action);
                GenerateRemReport.generateRemReport(context, authorization);
            }
        }).map(new Function<JSONObject, JsonSessionActionResponse>() {
            @Override
            public JsonSessionActionResponse apply(JSONObject jsonObject) throws Exception {
                JsonSessionActionResponse response = new JsonSessionActionResponse();
                response.setList(jsonObject);
                return response;
            }
        });
    }


    /**
     * Swallows only a BadRequestException whose message is JSON with statusCode 4430; every other
     * exception is rethrown unchanged. For example, {"statusCode":"4430"} returns normally and
     * {"statusCode":"4000"} rethrows the original. A non-JSON message, or one without statusCode,
     * becomes PARSE.
     */
    public void handleBadRequest(ASDKException exception) throws ASDKException {
        if (exception instanceof BadRequestException) {
            try {
                JSONObject json = new JSONObject(exception.getMessage());
                String statusCode = json.getString(STATUS_CODE_KEY);
                if (!CODE_BIO_NOT_REGISTERED_4430.equals(statusCode))
                    throw exception;
            } catch (JSONException e) {
                Timber.e(e);
                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, e.getMessage());
            }

        } else {
            throw exception;
        }

    }

    public String getEnvironment() {
        return runTimeVariables.getEnvironment();
    }

    /**
     * Package-private so the step helper classes stamp times from the same NetworkTime as this
     * manager.
     */
    NetworkTime getNetworkTime() {
        return networkTime;
    }

    /**
     * Emits the client's REG init output. Creates the client if needed and, unlike initDorroTro,
     * calls init on every subscribe. A client error is logged and passed on as an error.
     */
    public Observable<String> initDorroTroForReg() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                if (dorroTro == null)
                    dorroTro = new DorroTro(activity);
                try {
                    dorroTro.init();
                    emitter.onNext(initRegOperation());
                    emitter.onComplete();
                } catch (ASDKException e) {
                    // Only ASDKException is caught here. Other exceptions thrown in subscribe
                    // still reach onError through Observable.create.
                    Timber.e(e);
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Runs auth init, the client step through AuthCodeStepMapper, then auth finish with isAuthCode
     * true. This method's isAuthCode argument arrives in basAuthFinish as isFromPush, so true
     * posts to API_AUTH_FINISH_VERIFY and false to API_AUTH_CODE_FINISH.
     */
    public Observable<AuthCodeResponse> authenticateWithAuthCode(final UserInfo userInfo, final String uuid, final String authorization, final boolean  isAuthCode) {
        // One builder per call; AuthCodeStepMapper and both of its handlers share it through the
        // mapper.
        SessionAction.Builder builder = new SessionAction.Builder();
        return basAuthInit(userInfo, uuid, authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new AuthCodeStepMapper(this, builder))
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String messageForAuthFinish) {
                        Timber.v("fidoMessage ok: " + messageForAuthFinish);
                        return basAuthFinish(userInfo, uuid, messageForAuthFinish, authorization,true, isAuthCode)
                                .doOnNext(new Consumer<String>() {
                                    @Override
                                    public void accept(String o) throws Exception {
                                        Timber.v("basAuthFinish success: " + o);
                                        // The finish body must pass parseUafResponse before the
                                        // client receives it; a rejection fails the flow here.
                                        updateFidoMessageForFinish(o);
                                    }
                                })
                                .doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Timber.v("basAuthFinish failed: " + throwable);
                                    }
                                });
                    }
                })
                .flatMap(new Function<String, ObservableSource<AuthCodeResponse>>() {
                    @Override
                    public ObservableSource<AuthCodeResponse> apply(final String s) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<AuthCodeResponse>() {
                            @Override
                            public void subscribe(ObservableEmitter<AuthCodeResponse> emitter) throws Exception {
                                AuthCodeResponse authCodeResponse = SessionManager.parseRasAuthCodeResponse(userInfo.getMsisdn(), s, sessionActions, prefsStore);
                                JSONObject jsonResponse = new JSONObject(s);
                                    // With isAuthCode true, the parsed response is emitted
                                    // whatever keys the body has. With false, the body must
                                    // contain the auth code key, or the whole body becomes the
                                    // message of a SERVER_ACTIONS error.
                                    if (isAuthCode || jsonResponse.has(AUTH_CODE_RESPONSE_KEY)) {
                                        emitter.onNext(authCodeResponse);
                                        emitter.onComplete();
                                    } else {
                                        throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.SERVER_ACTIONS, s);
                                    }
                            }
                        });
                    }
                });
    }

    /**
     * Runs auth init, the client step through AuthStepMapper, auth finish on API_AUTH_FINISH, then
     * token parsing and session checks.
     */
    public Observable<AccessTokenResponse> authenticate(final UserInfo userInfo, final String uuid, final String authorization) {
        SessionAction.Builder builder = new SessionAction.Builder();
        return basAuthInit(userInfo, uuid, authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new AuthStepMapper(this, builder))
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String messageForAuthFinish) {
                        return basAuthFinish(userInfo, uuid, messageForAuthFinish, authorization,false, false)
                                .doOnNext(new Consumer<String>() {
                                    @Override
                                    public void accept(String o) throws Exception {
                                        Timber.v("success: " + o);
                                        updateFidoMessageForFinish(o);
                                    }
                                })
                                .doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Timber.v("failed: " + throwable);

                                    }
                                });
                    }
                })
                .flatMap(new Function<String, ObservableSource<AccessTokenResponse>>() {
                    @Override
                    public ObservableSource<AccessTokenResponse> apply(final String s) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<AccessTokenResponse>() {
                            @Override
                            public void subscribe(ObservableEmitter<AccessTokenResponse> emitter) throws Exception {
                                // Parsing runs before the token check, so a parser failure
                                // surfaces before any SERVER_ACTIONS or NO_SESSION error.
                                AccessTokenResponse token = SessionManager.parseRasAccessTokenResponse(userInfo.getMsisdn(), s, sessionActions, prefsStore, authorization);
                                JSONObject jsonResponse = new JSONObject(s);
                                // A body without token fails as SERVER_ACTIONS carrying the whole
                                // body. With a token, a non-empty action lets the response through
                                // even with an expired session. With no action, the session must
                                // be valid, or NO_SESSION is thrown.
                                if (jsonResponse.has("token")) {
                                    boolean actionAvailable = token.getAction() != null && !token.getAction().isEmpty();
                                    if (actionAvailable || SessionManager.isSessionValid(token.getAccessToken().getSsoSessionId(), token.getAccessToken().getSsoSessionTtl())) {
                                        emitter.onNext(token);
                                        emitter.onComplete();
                                    } else {
                                        throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, "session is expired or invalid");
                                    }
                                } else {
                                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.SERVER_ACTIONS, s);
                                }
                            }
                        });
                    }
                });

    }

}
