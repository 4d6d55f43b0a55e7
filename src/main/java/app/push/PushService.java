/*
 * Builds, sends and reports three push calls: PIN validation, request-id validation and push
 * status update. Each public call returns a cold Observable whose create step builds one
 * GeneralRequest (URL from environment config, JSON body, signed headers) and stores a start
 * action. doOnNext records route and start time on a per-call SessionAction.Builder, flatMap hands
 * the request to a Function class that sends it and maps the response, and doOnError records any
 * failure on that same builder. The static accessors let those package classes reach this
 * instance's private context, clock, auth helper and parsers.
 */
package app.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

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
import com.valsaro.popsigning.PopImpl;
import com.valsaro.pushhandlersdk.model.PinResponse;
import com.valsaro.pushhandlersdk.model.PushRequestResponse;
import com.valsaro.pushhandlersdk.model.PushStatusResponse;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;

import timber.log.Timber;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService implements PushAuthApi {

    private Context context;
    /**
     * Set from the url's query at the start of each request-id or status-update subscription, then
     * read later in that same subscription to build the URL and body; it is instance state, so
     * every call on this service writes the same field.
     */
    private String requestId;
    private AuthUtils authUtils = new AuthUtils();
    private NetworkTime networkTime;

    public PushService(Activity activity) throws ASDKException {

        if (activity == null) {

            // A null activity fails at construction, before any call can be made.
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NULL_VALUE, "activity should not be null");
        }
        // Only the application context is kept, not the Activity itself; it later feeds the device
        // id, the session reports and the network layer.
        this.context = activity.getApplicationContext();
        this.networkTime = NetworkTime.getInstance(context);
    }


    /**
     * Validates a push PIN.
     *
     * @param event    the PIN
     * @param data     the transaction id
     * @param pushId   the uuid
     * @param tokenTTL the authorization header value
     * @return the HTTP status code, with the error body on a 400 response
     */
    @Override
    public Observable<PinResponse> validatePushPin(final String event, final String data, final String pushId
            , final String tokenTTL) {

        // One builder per call, shared by doOnNext, the ValidatePinFunction and PinResponseMapper
        // pair, and doOnError, so route, start time, HTTP status, end time and any error all land
        // on one API session action.
        final SessionAction.Builder builder = new SessionAction.Builder();
        // Nothing below runs until subscription; the create step emits exactly one request and
        // then completes.
        return Observable.create(
                new ObservableOnSubscribe<GeneralRequest>() {
                    @Override
                    public void subscribe(ObservableEmitter<GeneralRequest> e) throws Exception {

                        // The body is built twice from the same inputs: once as the payload and
                        // once as the text passed to the POST signer inside getPinHeaders.
                        GeneralRequest.Builder reqBuilder = new GeneralRequest.Builder()
                                .url(getPinValidationUrl()).body(getPinBody(event, data, pushId)).headers(
                                        getPinHeaders(getPinBody(event, data, pushId), tokenTTL));
                        GeneralRequest request = reqBuilder.build();
                        // This start action uses its own builder, separate from the per-call one,
                        // and is stored at once, before the network call.
                        SessionAction sessionAction = new SessionAction.Builder()
                                .addExtraAction("actionName", "pin_validate")
                                .addTimestamp("actionStartTime", getNetworkTime().getCurrentTimeFromNetwork())
                                .build();
                        GenerateRemReport.addSessionAction(getContext(), sessionAction);
                        e.onNext(request);
                        e.onComplete();
                    }
                }).doOnNext(
                new Consumer<GeneralRequest>() {
                    @Override
                    public void accept(GeneralRequest request) throws Exception {

                        builder.addExtraAction("apiRoute", request.getUrl())
                                .addExtraAction("apiProvider", "pin")
                                .addTimestamp("apiStartTime", getNetworkTime().getCurrentTimeFromNetwork());
                    }
                }).flatMap(
                new ValidatePinFunction(this, builder)).
                doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // Reached for errors from any earlier step, including request building,
                        // the network call and response parsing; the failure is written into the
                        // per-call builder and that action is stored.
                        GenerateRemReport.handleCheckedException(builder, throwable, getNetworkTime().getCurrentTimeFromNetwork());
                        GenerateRemReport.addSessionAction(getContext(), builder.build());
                    }
                });
    }

    @Override
    public Observable<String> validateBioAuthentication() throws ASDKException {


        return null;
    }

    /**
     * Validates the requestId found in the given url.
     *
     * @param tokenPrivateKeyPath the authorization header value
     * @param url                 url which contains a requestId
     * @return status, expiry, status description and context session id of the request
     */
    @Override
    public Observable<PushRequestResponse> validatePushRequestId(final String tokenPrivateKeyPath, final String url) {

        final SessionAction.Builder builder = new SessionAction.Builder();
        return Observable.create(
                new ObservableOnSubscribe<GeneralRequest>() {
                    @Override
                    public void subscribe(ObservableEmitter<GeneralRequest> e) throws Exception {

                        // Must run first: getRequestIdValidateUrl reads the field this sets, and
                        // reports missing input when the url has no requestId parameter.
                        setRequestId(getRequestIdValue(url, "requestId"));
                        // The validate URL is computed twice, once for the request and once for
                        // GET signing, so both use the same base plus requestId.
                        GeneralRequest.Builder builder1 = new GeneralRequest.Builder().url(
                                getRequestIdValidateUrl()).headers(
                                getRequestIdHeaders(getRequestIdValidateUrl(), tokenPrivateKeyPath));

                        GeneralRequest request = builder1.build();
                        SessionAction sessionAction = new SessionAction.Builder()
                                .addExtraAction("actionName", "push_validate")
                                .addTimestamp("actionStartTime", getNetworkTime().getCurrentTimeFromNetwork())
                                .build();
                        GenerateRemReport.addSessionAction(getContext(), sessionAction);
                        e.onNext(request);
                        e.onComplete();
                    }
                }).doOnNext(
                new Consumer<GeneralRequest>() {
                    @Override
                    public void accept(GeneralRequest request) throws Exception {

                        builder.addExtraAction("apiRoute", request.getUrl())
                                .addExtraAction("apiProvider", "push")
                                .addTimestamp("apiStartTime", getNetworkTime().getCurrentTimeFromNetwork());
                    }
                })
                .flatMap(new ValidateRequestIdFunction(this, builder))

                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        GenerateRemReport.handleCheckedException(builder, throwable, getNetworkTime().getCurrentTimeFromNetwork());
                        GenerateRemReport.addSessionAction(getContext(), builder.build());
                    }
                });
    }


    /**
     * Example: event 1234, data t1 and pushId u1 give a JSON object with pin 1234, trans_id t1 and
     * uuid u1.
     */
    private String getPinBody(String event, String data, String pushId) throws JSONException {

        JSONObject body = new JSONObject();
        body.put("pin", event);
        body.put("trans_id", data);
        body.put("uuid", pushId);
        return body.toString();

    }


    /**
     * Returns an empty PushStatusResponse when the payload has no result object; when result
     * exists, a missing status or requestId makes getString throw JSONException, as does invalid
     * JSON.
     */
    private PushStatusResponse parsePushStatusResponse(String status) throws JSONException {

        Timber.v(h.b.a.a.a.C("PushStatusResponse, $s", status));
        JSONObject result;

        JSONObject jsonObject = new JSONObject(status);

        if (jsonObject.has("result")) {
            result = jsonObject.getJSONObject("result");
        } else {
            result = null;
        }
        PushStatusResponse pushStatusResponse = new PushStatusResponse();
        if (result != null) {

            pushStatusResponse.setStatus(result.getString("status"));
            pushStatusResponse.setRequestId(result.getString("requestId"));
        }
        return pushStatusResponse;
    }


    /**
     * Unlike the status parser, a payload without a result object makes getJSONObject throw
     * JSONException; all four fields are required, and isExpired must be a boolean or the text
     * true or false.
     */
    private PushRequestResponse parsePushRequestResponse(String status) throws JSONException {

        Timber.v(h.b.a.a.a.C("PushRequestResponse, $s", status));
        JSONObject result;

        JSONObject jsonObject = new JSONObject(status);

        result = jsonObject.getJSONObject("result");
        PushRequestResponse pushStatusResponse = new PushRequestResponse();
        if (result != null) {

            pushStatusResponse.setStatus(result.getString("status"));
            pushStatusResponse.setIsExpired(result.getBoolean("isExpired"));
            pushStatusResponse.setStatusDescription(result.getString("statusDescription"));
            pushStatusResponse.setContextSessionId(result.getString("contextSessionId"));
        }
        return pushStatusResponse;
    }


    /**
     * Updates the push status for the requestId found in the given url.
     *
     * @param action   the status value sent in the body
     * @param url      url which contains a requestId
     * @param transId  the transaction id
     * @param status   the auth code sent in the body
     * @param tokenTTL the authorization header value
     * @return the parsed status and request id of the response
     */
    @Override
    public Observable<PushStatusResponse> updatePushStatus(final String action, final String url
            , final String transId, final String status, final String tokenTTL) throws ASDKException {

        final SessionAction.Builder builder = new SessionAction.Builder();
        return Observable.create(
                new ObservableOnSubscribe<GeneralRequest>() {
                    @Override
                    public void subscribe(ObservableEmitter<GeneralRequest> e) throws Exception {

                        setRequestId(getRequestIdValue(url, "requestId"));

                        // All three must be non-empty; an empty requestId here means the url had
                        // no requestId parameter or could not be parsed.
                        if (TextUtils.isEmpty(transId) || TextUtils.isEmpty(action) || TextUtils.isEmpty(getRequestId())) {
                            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.INVALID_ARGUMENTS, "trans_id and status  is required");
                        }

                        // The same status body is built for the payload and for the signer; the
                        // status argument goes under the auth code key, authcode.
                        GeneralRequest.Builder reqBuilder = new GeneralRequest.Builder()
                                .url(getStatusUpdateUrl()).body(getPushStatusBody(action, getRequestId(), transId, status)).headers(
                                        getPinHeaders(getPushStatusBody(action, getRequestId(), transId, status), tokenTTL));
                        GeneralRequest request = reqBuilder.build();
                        SessionAction sessionAction = new SessionAction.Builder()
                                .addExtraAction("actionName", "push_update")
                                .addTimestamp("actionStartTime", getNetworkTime().getCurrentTimeFromNetwork()).build();
                        GenerateRemReport.addSessionAction(getContext(), sessionAction);
                        e.onNext(request);
                        e.onComplete();
                    }
                }).doOnNext(
                new Consumer<GeneralRequest>() {
                    @Override
                    public void accept(GeneralRequest request) throws Exception {

                        builder.addExtraAction("apiRoute", request.getUrl())
                                .addExtraAction("apiProvider", "push")
                                .addTimestamp("apiStartTime", getNetworkTime().getCurrentTimeFromNetwork());
                    }
                }).flatMap(
                new UpdateStatusFunction(this, builder)).
                doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        GenerateRemReport.handleCheckedException(builder, throwable, getNetworkTime().getCurrentTimeFromNetwork());
                        GenerateRemReport.addSessionAction(getContext(), builder.build());
                    }
                });
    }


    /**
     * Gets the value for a given key in a url's query.
     *
     * @param url url containing the key
     * @param key query parameter name
     * @return the value, or an empty string if absent
     */
    public String getRequestIdValue(String url, String key) {

        // Starts as empty so a malformed url, which is only logged, leads to an empty map and an
        // empty result rather than an exception.
        String query = "";

        try {
            URL parser = new URL(url);
            // getQuery returns null when the url has no query part, which the else branch below
            // turns into an empty string.
            query = parser.getQuery();
        } catch (MalformedURLException exe) {

            Timber.e(exe);
        }
        Map<String, String> queryPairs = new LinkedHashMap();
        if (query != null) {

            // Each pair splits at its first '=', so a=b=c gives key a and value b=c; pairs with no
            // '=' are skipped, later duplicates overwrite earlier ones, and values are not
            // URL-decoded. Example: a query requestId=abc&x=1 with key requestId returns abc.
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                if (idx != -1) {
                    queryPairs.put(pair.substring(0, idx), pair.substring(idx + 1));
                }
            }

            if (queryPairs.containsKey(key)) {
                return queryPairs.get(key);
            } else {
                return "";
            }
        } else {

            return "";
        }
    }


    /**
     * @return The SSO Session Token's time to live.
     */
    public String getSsoSessionTTL() {

        // Tries the current access token first and falls back to the current auth code; returns
        // null when UserInfo cannot be obtained or both lookups throw.
        UserInfo userInfo = null;
        try {
            userInfo = UserInfo.getInstance(getContext());
        } catch (ASDKException e) {
            return null;
        }
        try {
            return userInfo.getCurrentAccessToken().getSsoSessionTtl();
        } catch (ASDKException e) {
        }

        try {
            return userInfo.getCurrentAuthCode().getSsoSessionTtl();
        } catch (ASDKException e) {
        }

        return null;
    }


    /**
     * Package-level static accessors: the Function and Mapper classes use these to reach this
     * instance's private clock, context, auth helper and parsers.
     */
    public static NetworkTime getNetworkTime(PushService pushService) {
        return pushService.networkTime;
    }

    public static Context getContext(PushService pushService) {
        return pushService.context;
    }

    public static AuthUtils getAuthUtils(PushService pushService) {
        return pushService.authUtils;
    }

    public static PushStatusResponse parsePushStatus(PushService pushService, String payload) throws JSONException {
        return pushService.parsePushStatusResponse(payload);
    }

    public static PushRequestResponse parseRequestResponse(PushService pushService, String payload) throws JSONException {
        return pushService.parsePushRequestResponse(payload);
    }

    public static PinResponse parsePinResponse(PushService pushService, int statusCode, String payload) {
        return pushService.buildPinResponse(statusCode, payload);
    }

    private NetworkTime getNetworkTime() {
        return networkTime;
    }

    private Context getContext() {
        return context;
    }

    private String getRequestId() {
        return requestId;
    }

    private void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * The parameter names differ from the keys: the authCode argument is sent as authcode.
     */
    private String getPushStatusBody(String status, String requestId, String transId, String authCode) throws JSONException {

        JSONObject body = new JSONObject();
        body.put("status", status);
        body.put("requestId", requestId);
        body.put("trans_id", transId);
        body.put("authcode", authCode);
        return body.toString();
    }

    private String getEnvironment() {
        return RunTimeVariables.getInstance().getEnvironment();
    }

    /**
     * Headers for signed POST calls, including the device id and the PoP token.
     */
    private Map<String, String> getPinHeaders(String body, String authorization) throws Exception {

        // x-authorization is put last because signPost receives the map as filled so far; any
        // header put after it is not passed to the signer. The device id is sent encrypted.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headers.put("content-type", "application/json; charset=utf-8");
        headers.put("authorization", authorization);
        headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        headers.put("x-authorization", signPost(headers, body));
        return headers;
    }

    private String getPinValidationUrl() throws ASDKException {
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), "API_NATIVE_PIN_VALIDATION");
    }

    private String signPost(Map<String, String> headers, String body) throws Exception {
        // A new PopImpl is created for each signature, using the runtime PoP token TTL.
        return new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL()).signPostWithPop(headers, body);
    }

    private String getStatusUpdateUrl() throws ASDKException {
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), "API_PUSH_MESSAGE_ACTION_UPDATE");
    }

    /**
     * Headers for signed GET calls.
     */
    private Map<String, String> getRequestIdHeaders(String url, String authorization) throws Exception {

        // Same order rule as getPinHeaders: the GET signature is computed from the url and the
        // three headers already present; this path sends no device id header.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headers.put("authorization", authorization);
        headers.put("content-type", "application/json; charset=utf-8");
        headers.put("x-authorization", signGet(url, headers));
        return headers;
    }

    private String getRequestIdValidateUrl() throws ASDKException {

        // Reports MISSING_INPUT through the exception handler when no requestId has been set; the
        // id is appended directly to the configured base, so id abc becomes the base followed by
        // abc with no separator added.
        String requestId = this.requestId;
        if (TextUtils.isEmpty(requestId)) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "requestId cannot be null or empty");
        }
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), "API_REQUESTID_VALID") + this.requestId;
    }

    private String signGet(String url, Map<String, String> headers) throws Exception {
        return new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL()).signGetWithPop(url, headers);
    }

    /**
     * Only 400 carries the payload as the error; 200 sets just the code, and any other code, such
     * as 500, is copied through without the body.
     */
    private PinResponse buildPinResponse(int statusCode, String payload) {

        Timber.v(h.b.a.a.a.C("PinResponse, $s", payload));
        PinResponse pinResponse = new PinResponse();
        if (statusCode == 200) {
            pinResponse.setStatusCode(200);
        } else if (statusCode == 400) {
            pinResponse.setStatusCode(400);
            pinResponse.setError(payload);
        } else {
            pinResponse.setStatusCode(statusCode);
        }
        return pinResponse;
    }
}
