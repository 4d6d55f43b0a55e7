/*
 * Builds, signs and sends two profile POST requests as cold RxJava Observables, recording timing
 * and outcome for the REM report. On subscribe each call checks its inputs, builds a header map,
 * signs headers plus body through PopImpl, adds the signature as x-authorization and emits one
 * GeneralRequest. doOnNext stamps route and start time on a SessionAction builder, flatMap sends
 * the request through NetworkCallable and returns the body text, and doOnError records failures.
 * V1 stores each action at once; V3 collects actions in a list, saves any first name in the reply,
 * and builds the report on completion or error.
 */
package auth.profile;

import android.content.Context;

import com.google.gson.Gson;
import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AuthUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.remmodule.PrimaryAppParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.auth.storage.AuthPreferences;
import app.auth.storage.SessionManager;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import org.json.JSONObject;

import okhttp3.Response;

public class ProfileClient {
    /**
     * Config keys looked up with the current environment in EnvironmentSdkImpl to get the URL; V3
     * uses this one, V1 uses profileApiKey.
     */
    private String apiGetProfileKey = "API_GET_PROFILE";
    private String profileApiKey = "PROFILE_API";
    private Context context;
    private NetworkTime networkTime;
    private String authorizationHeader = "authorization";
    private String xAuthorizationHeader = "x-authorization";
    private String contentTypeHeader = "Content-Type";
    private String httpMethod = "POST";
    private AuthUtils authUtils = new AuthUtils();

    public ProfileClient(Context context) {
        this.context = context;
        // If getInstance throws ASDKException, the error is only logged at verbose level and
        // networkTime stays null; every timestamp below reads it.
        try {
            this.networkTime = NetworkTime.getInstance(context);
        } catch (ASDKException ex) {
            timber.log.Timber.v(ex);
        }
    }


    /**
     * load current environment from RunTimeVariables
     *
     * @return
     */
    private String loadEnvironment() {
        // Called inside subscribe, so the URL follows whatever environment RunTimeVariables holds
        // when the Observable is subscribed.
        return RunTimeVariables.getInstance().getEnvironment();
    }


    /**
     * sign the header and body with POP token
     *
     * @param headers
     * @param body
     * @return
     * @throws Exception
     */
    private String signWithPopToken(Map<String, String> headers, String body) throws Exception {
        // The TTL is read and a new PopImpl made on every signing, so a changed TTL applies to the
        // next request; signing exceptions propagate to the caller.
        long ttl = RunTimeVariables.getInstance().getPopTokenTTL();
        return new PopImpl(ttl).signPostWithPop(headers, body);
    }


    /**
     * remaining time for sso session at the time of doV1ProfileCall or doV3ProfileCall
     *
     * @return
     */
    private String getSsoTtlRemaining() {
        String ssoTtlRemaining = null, token = null;
        try {
            AuthPreferences authPreferences = new AuthPreferences(context);
            token = authPreferences.get("com.valsaro.rassdk_session_ttl");
            // Gives null when no session TTL is stored or AuthPreferences throws ASDKException;
            // otherwise the remaining time as text, e.g. 120 becomes "120".
            if (null != token) {
                ssoTtlRemaining = SessionManager.sessionExpirationRemaining(context, token) + "";
            }
        } catch (ASDKException e) {
            // no remaining TTL is reported
        }
        return ssoTtlRemaining;
    }

    /**
     * first api call to get profile data of user
     *
     * @param transId
     * @param idToken
     * @param datToken
     * @return
     */
    public Observable<String> doV1ProfileCall(final String transId, final String idToken, final String datToken) {
        //Genrating REM Object
        final PrimaryAppParams.Builder builder = new PrimaryAppParams.Builder()
                .FLOW("user_profile").FLOW_COMPONENT("login")
                .AUTH_PARAMS(RunTimeVariables.getInstance().getOauthParams())
                .SSO_TTL_REMAINING(getSsoTtlRemaining())
                .TRANS_ID(RunTimeVariables.getInstance().getTransId());
        // Shared by doOnNext, the response map and doOnError; it and the params builder above are
        // made once per method call, so every subscription to the returned Observable writes into
        // the same instances, and getSsoTtlRemaining ran at call time, not at subscribe time.
        final SessionAction.Builder sessionAction = new SessionAction.Builder();
        // Observable.create is cold, so nothing below runs until subscribe, and an exception
        // thrown inside subscribe is sent to onError, so doOnError also sees the input check
        // failures.
        return Observable.create(new io.reactivex.ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                // Both checks run before any header or report work; a null or empty trans ID or ID
                // token ends the stream with MISSING_INPUT. datToken is not checked in this call.
                if (transId == null || transId.isEmpty())
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "Transaction Id is Null or empty");
                if (idToken == null || idToken.isEmpty())
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "Id Token is Null or empty");
                AuthPreferences authPreferences = new AuthPreferences(context);

                //generating REM report
                String currentId = authPreferences.get("com.valsaro.userId");
                // The login ID is read at subscribe time and set before build(), so the REM params
                // carry whatever user ID the preferences hold then.
                builder.LOGIN_ID(currentId);
                GenerateRemReport.setPrimaryAppParams(builder.build());
                GenerateRemReport.setStartTime(networkTime.getCurrentTimeFromNetwork());


                //Adding Headers :
                Map<String, String> headers = new HashMap<>();
                headers.put(contentTypeHeader, "application/json; charset=utf-8");
                headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
                headers.put(authorizationHeader, datToken);
                ProfileRequest profileRequest = new ProfileRequest();
                profileRequest.setTrans_id(transId);
                profileRequest.setId_token(idToken);

                //Sign Post call via POP
                String tokenPOP = null;
                try {
                    // The signature covers the headers present now and the JSON body;
                    // x-authorization is added only afterwards. The same ProfileRequest is
                    // serialized again for the sent body, built from the same two fields.
                    tokenPOP = signWithPopToken(headers, profileRequest.buildPostBody());
                } catch (Exception e) {
                    timber.log.Timber.e(e);
                    // Any signing failure is logged and rethrown as a system exception, which ends
                    // the stream through onError.
                    throw ExceptionHandler.getInstance().getSystemException(e, e.getMessage());
                }
                headers.put(xAuthorizationHeader, tokenPOP);
                // Exactly one request is emitted and then completed, so the flatMap below runs
                // once per subscription.
                emitter.onNext(new GeneralRequest.Builder()
                        .url(EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(loadEnvironment(), profileApiKey))
                        .headers(headers)
                        .body(profileRequest.buildPostBody())
                        .build());

                emitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            @Override
            public void accept(GeneralRequest request) throws Exception {
                // Sets route, provider and start time before the network call; the map below later
                // adds status and end time to this same builder.
                sessionAction.addExtraAction("apiRoute",
                        request.getUrl())
                        .addExtraAction("apiProvider", "ras")
                        .addTimestamp("apiStartTime",
                                networkTime.getCurrentTimeFromNetwork());
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final GeneralRequest request) throws Exception {
                NetworkCallable<Response> callable = new NetworkCallable();
                callable.setName("Ras Profile V1");
                // observeOn moves the map below onto the io scheduler, where the response body is
                // read.
                return callable
                        .applyHeaders(request.getHeaders())
                        .applyUrl(request.getUrl())
                        .applyRequestMethod(httpMethod)
                        .applyPayload(request.getBody())
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .map(new Function<Response, String>() {
                            @Override
                            public String apply(final Response response) throws Exception {
                                // to get string from response
                                String result = response.body().string();

                                // string() reads and consumes the whole body, so only result is
                                // used after it; status and end time go onto the builder before
                                // the report action is built from it, the response text and the
                                // request body.
                                sessionAction.addExtraAction("apiHttpStatus", String.valueOf(response.code()))
                                        .addTimestamp("apiEndTime", networkTime.getCurrentTimeFromNetwork());

                                SessionAction sAction = GenerateRemReport.buildApiResponseBody(sessionAction, result, request.getBody(), networkTime.getCurrentTimeFromNetwork());
                                // V1 stores each action straight away instead of collecting a list
                                // for one report.
                                GenerateRemReport.addSessionAction(context, sAction);
                                return result;
                            }
                        });
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Error details go onto the same builder, so after a network failure it also holds
                // the route and start time from doOnNext; after an input check failure those were
                // never set.
                GenerateRemReport.handleCheckedException(sessionAction, throwable, networkTime.getCurrentTimeFromNetwork());
                GenerateRemReport.addSessionAction(context, sessionAction.build());
            }
        });
    }

    /**
     * second api call to get profile data of user
     *
     * @param oauthParams
     * @param datToken
     * @return
     */
    public Observable<String> doV3ProfileCall(final Map<String, String> oauthParams, final String datToken) {
        // Unlike V1, these params are not set on GenerateRemReport here; they are built and passed
        // to generateRemReport when the stream ends.
        final PrimaryAppParams.Builder builder = new PrimaryAppParams.Builder().FLOW("first_name")
                .FLOW_COMPONENT("login")
                .AUTH_PARAMS(RunTimeVariables.getInstance().getOauthParams())
                .SSO_TTL_REMAINING(getSsoTtlRemaining())
                .TRANS_ID(RunTimeVariables.getInstance().getTransId());
        // Collects the success or error action; these are turned into one report in doOnComplete
        // or doOnError.
        final List<SessionAction> actionList = new ArrayList<>();
        // Shared by every step below and by every subscription to the returned Observable, as in
        // V1.
        final SessionAction.Builder sessionAction = new SessionAction.Builder();
        return Observable.create(new io.reactivex.ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                // A null or empty map, or a null or empty datToken, ends the stream with
                // MISSING_INPUT before any header or signing work.
                if (oauthParams == null || oauthParams.size() == 0)
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "OauthParams is null or size is zero");

                if (datToken == null || datToken.isEmpty())
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "DatToken is null or empty");

                AuthPreferences authPreferences = new AuthPreferences(context);
                String currentId = authPreferences.get("com.valsaro.userId");
                builder.LOGIN_ID(currentId);
                GenerateRemReport.setStartTime(networkTime.getCurrentTimeFromNetwork());

                String POPToken;
                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json; charset=utf-8");
                headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                headers.put(authorizationHeader, datToken);
                headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));

                // The body is the oauth map as JSON, e.g. a map with a to 1 becomes {"a":"1"};
                // this same string is both signed and sent.
                String paramAsString = getParamsAsString(oauthParams);
                // Unlike V1, signing exceptions are not wrapped here and reach onError as thrown.
                POPToken = signWithPopToken(headers, paramAsString);
                headers.put(xAuthorizationHeader, POPToken);

                // The header already holds this value; a null or empty token ends the stream with
                // MISSING_INPUT before any request is emitted.
                if (POPToken == null || POPToken.isEmpty())
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "PopToken is null or empty");

                emitter.onNext(new GeneralRequest
                        .Builder()
                        .url(EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(loadEnvironment(), apiGetProfileKey))
                        .headers(headers)
                        .body(paramAsString)
                        .build());

                emitter.onComplete();

            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            @Override
            public void accept(GeneralRequest request) throws Exception {
                sessionAction.addExtraAction("apiRoute",
                        request.getUrl())
                        .addExtraAction("apiProvider", "ras")
                        .addTimestamp("apiStartTime",
                                networkTime.getCurrentTimeFromNetwork());
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final GeneralRequest request) throws Exception {
                // addAuthHeaders receives URL, body and the signed headers and returns the map
                // that is actually sent; NetH gets the context before the call is made.
                Map<String, String> map = authUtils.addAuthHeaders(request.getUrl(), request.getBody(), request.getHeaders());
                NetH.INSTANCE.setContext(context);

                NetworkCallable<Response> callable = new NetworkCallable();
                callable.setName("Ras Profile V3");
                return callable
                        .applyHeaders(map)
                        .applyUrl(request.getUrl())
                        .applyRequestMethod(httpMethod)
                        .applyPayload(request.getBody())
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .map(new Function<Response, String>() {
                            @Override
                            public String apply(final Response response) throws Exception {
                                // to get string from response
                                String result = response.body().string();

                                sessionAction.addExtraAction("apiHttpStatus", String.valueOf(response.code()))
                                        .addTimestamp("apiEndTime", networkTime.getCurrentTimeFromNetwork());

                                SessionAction sAction = GenerateRemReport.buildApiResponseBody(sessionAction, result, request.getBody(), networkTime.getCurrentTimeFromNetwork());
                                // The success action is queued in actionList rather than stored at
                                // once; the report is made when the stream completes or fails.
                                actionList.add(sAction);
                                return result;
                            }
                        }).doOnNext(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                // Every reply must parse as JSON: a non-JSON body throws here and
                                // reaches doOnError, so actionList then holds both the success
                                // action and the error action. When firstName is present it is
                                // saved to UserInfo and the access token is updated with it.
                                JSONObject jsonObj = new JSONObject(s);
                                if (jsonObj.has("firstName")) {
                                    UserInfo user = UserInfo.getInstance(context);
                                    user.firstName(jsonObj.getString("firstName"));
                                    SessionManager.updateAccessTokenWithFirstName(user.getFirstName());
                                }
                            }
                        });
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                GenerateRemReport.handleCheckedException(sessionAction, throwable, networkTime.getCurrentTimeFromNetwork());
                actionList.add(sessionAction.build());
                // The error action is appended and the report is generated from the params, every
                // queued action, the current network time and datToken.
                GenerateRemReport.generateRemReport(context, builder.build(), actionList, networkTime.getCurrentTimeFromNetwork(), datToken);
            }
        }).doOnComplete(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                // Completion and error are exclusive in RxJava, so the report is generated once
                // per subscription; on success the list holds the single action added in map.
                GenerateRemReport.generateRemReport(context, builder.build(), actionList, networkTime.getCurrentTimeFromNetwork(), datToken);
            }
        });
    }


    /**
     * get map object of oauthParam
     *
     * @param params
     * @return
     */
    public String getParamsAsString(Map<String, String> params) {
        // Gson writes the map as a JSON object in the map's iteration order; a null map would give
        // "null", but doV3ProfileCall rejects null maps first.
        Gson gson = new Gson();
        String paramAsString = gson.toJson(params);
        timber.log.Timber.d("getProfileParamsAsString", paramAsString);
        return paramAsString;
    }
}
