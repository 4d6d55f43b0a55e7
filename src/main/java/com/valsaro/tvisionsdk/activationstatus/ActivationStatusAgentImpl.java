/*
 * Polls the activation status endpoint. A deferred Observable validates the code response, builds
 * a signed JSON request and hands it to StatusRequestExecutor, whose StatusResponseMapper records
 * reporting data and calls back into parseActivationStatusResponse. Parsing decides what happens
 * next: a pending reply schedules ActivationStatusWorker for another poll, a 400 with certain
 * errors cancels polling and asks ActivationCodeAgentImpl for a new code, and other outcomes go to
 * TMOAgentImpl. The mapper writes statusCode and reads requestTime and tvisionPrefs on this
 * instance, so concurrent calls on the same instance would overwrite each other's values.
 */
package com.valsaro.tvisionsdk.activationstatus;

import android.content.Context;
import android.os.Build;

import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.datsdk.utils.Prefs;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.tvisionsdk.TMOAgentImpl;
import com.valsaro.tvisionsdk.TokenRemReport;
import com.valsaro.tvisionsdk.activationcode.ActivationCodeAgent;
import com.valsaro.tvisionsdk.activationcode.ActivationCodeAgentImpl;
import com.valsaro.tvisionsdk.activationcode.ActivationCodeWorker;
import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeErroResponse;
import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeResponse;
import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeSuccessResponse;
import com.valsaro.tvisionsdk.activationcode.models.DeviceDetails;
import com.valsaro.tvisionsdk.activationstatus.models.ActivationPendingResponse;
import com.valsaro.tvisionsdk.activationstatus.models.ActivationStatusResponse;
import com.valsaro.tvisionsdk.activationstatus.models.TMOError;
import com.valsaro.tvisionsdk.activationstatus.models.TMOIDToken;
import com.valsaro.tvisionsdk.activationstatus.models.TMOIDTokenRequest;
import com.valsaro.tvisionsdk.utils.Constants;
import com.valsaro.tvisionsdk.utils.TVisionPrefs;

import app.rem.report.SessionAction2;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ActivationStatusAgentImpl implements ActivationStatusAgent {

    /**
     * Shared by all instances and incremented only in the 401 branch below; once it reaches 1,
     * that branch no longer clears tokens or asks for a new one.
     */
    public static int retryCount = 0;

    public Context context;
    public TVisionPrefs tvisionPrefs;
    public Prefs datPrefs;
    /**
     * Set by StatusResponseMapper from the HTTP code before the parsed response is emitted, so the
     * doOnNext check reads the code of that same response.
     */
    public int statusCode;
    /**
     * Captured when the request is emitted; StatusResponseMapper passes it to addRemData as the
     * session start time.
     */
    public long requestTime;

    @Override
    public Observable<ActivationStatusResponse> getActivationStatus(final Context context, final ActivationCodeSuccessResponse successResponse, final Map<String, String> oauthParams)
            throws ASDKException {
        // The mapper on an io thread and addRemData read these fields later, so they are assigned
        // before the Observable is built.
        this.context = context;
        this.tvisionPrefs = new TVisionPrefs(context);
        this.datPrefs = Prefs.getInstance(context);

        // The body runs only on subscription. Any exception thrown here, including the validation
        // ones, reaches the subscriber through onError rather than escaping this method, even
        // though the signature declares ASDKException.
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                // Validation and request creation
                if (successResponse == null) {
                    // Checks run in order: a null response fails as an unsupported operation, then
                    // an empty activation code and then an empty auto secret key each fail as
                    // invalid arguments.
                    throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, "activationResponse should not be null");
                }
                if (successResponse.getActivationCode() == null || successResponse.getActivationCode().isEmpty()) {
                    throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.INVALID_ARGUMENTS, "activationCode is required");
                }
                if (successResponse.getAutoSecretKey() == null || successResponse.getAutoSecretKey().isEmpty()) {
                    throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.INVALID_ARGUMENTS, "autoSecretKey is required");
                }

                TMOIDTokenRequest tmoidTokenRequest = new TMOIDTokenRequest();
                buildActivationStatusRequest(tmoidTokenRequest, successResponse);

                String item = tmoidTokenRequest.toJson();
                // OAuth parameters are merged into the serialized JSON, and this merged string is
                // both sent as the body and signed.
                String s = Constants.addOAuthToRequest(oauthParams, item);

                // The authorization header takes whatever token is stored under this key; after a
                // 401 the handler below resets it to an empty string.
                GeneralRequest request = new GeneralRequest.Builder()
                        .url(getActivationStatusUrl())
                        .body(s)
                        .headers(getActivationStatusHeaders(s, tvisionPrefs.get("com.valsaro.prefsDat")))
                        .build();

                Timber.d("Status code Request built for:" + request.getUrl());

                // Taken just before emission, so the reported duration covers the network call and
                // the response mapping.
                requestTime = System.currentTimeMillis();

                emitter.onNext(request);
            }
        }).flatMap(new StatusRequestExecutor(this, context, oauthParams, successResponse))
                .doOnNext(new Consumer<ActivationStatusResponse>() {
                    @Override
                    public void accept(ActivationStatusResponse response) throws ASDKException {
                        // On an unauthorized response, clear the stored DATs once and request a new one
                        if (statusCode == 401) {
                            // Only the first 401 seen across instances triggers recovery: the
                            // stored token is blanked, every DAT is cleared, and TMOAgentImpl
                            // fetches a new one. The 401 response itself still passes downstream,
                            // and this request is not re-sent here.
                            if (retryCount < 1) {
                                Timber.d("ActivationWorker status unauthorized" + response.getResult().toString());
                                retryCount++;
                                tvisionPrefs.store("com.valsaro.prefsDat", "");
                                DatUtils.clearAllDats(context);
                                TMOAgentImpl.getInstanceIfCreated().getRetryDat(oauthParams);
                            }
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    /**
     * Produces the x-authorization value from the headers built so far and the request body.
     */
    private String signRequest(Map<String, String> headers, String item)
            throws Exception {
        PopImpl popImpl = new PopImpl();
        return popImpl.signPostWithPop(headers, item);
    }

    /**
     * Device block sent with the request; the OS name is fixed, and the model and version come
     * from the running device.
     */
    private DeviceDetails buildDeviceDetails() {
        DeviceDetails details = new DeviceDetails();
        details.setModel(Build.MODEL);
        details.setOs("androidTvOS");
        details.setOsVersion(Build.VERSION.RELEASE);
        return details;
    }

    /**
     * Forwards the result only when TMOAgentImpl has already been created; otherwise the response
     * goes nowhere.
     */
    private void notifyStatusResponse(ActivationStatusResponse statusResponse) {
        if (TMOAgentImpl.getInstanceIfCreated() != null) {
            TMOAgentImpl.getInstanceIfCreated().returnStatusResponse(statusResponse);
        }
    }

    /**
     * Fills the passed request in place with the runtime client and transaction ids plus the code
     * and secret key from the earlier code response, and returns that same object.
     */
    public TMOIDTokenRequest buildActivationStatusRequest(TMOIDTokenRequest request,
                                                          ActivationCodeSuccessResponse response) {
        request.setClient_id(RunTimeVariables.getInstance().getClientId());
        request.setTransId(RunTimeVariables.getInstance().getTransId());
        request.setActivationCode(response.getActivationCode());
        request.setAutoSecretKey(response.getAutoSecretKey());
        request.setDetails(buildDeviceDetails());
        return request;
    }

    /**
     * Builds the header map for the status POST; the token is used as the authorization value
     * exactly as given, with no prefix added.
     */
    public Map<String, String> getActivationStatusHeaders(String item, String tvisionSdkToken) throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("accept-language", "en");
        headers.put("authorization", tvisionSdkToken);
        headers.put("content-type", "application/json; charset=utf-8");
        headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        // Added last, so the four entries above are already in the map when signRequest computes
        // the signature over it and the body.
        headers.put("x-authorization", signRequest(headers, item));
        return headers;
    }

    /**
     * Turns the raw body into an ActivationStatusResponse and starts any follow-up work. A 401, a
     * pending reply and the two recognised 400 errors return early without notifying TMOAgentImpl;
     * every other path, including an empty body, ends at notifyStatusResponse. Example: a 400
     * whose system message is activation_code_expired cancels both workers, requests a fresh code
     * with the secret key passed, and returns the wrapped error. A non-empty body that is not JSON
     * throws JSONException.
     */
    public ActivationStatusResponse parseActivationStatusResponse(String response, final int statusCode, ActivationCodeSuccessResponse successResponse,
                                                                  Map<String, String> oauthParams)
            throws ASDKException, JSONException {
        // Default result, returned unchanged for a 401, an empty or null body, or JSON with
        // neither a status nor an error key.
        ActivationStatusResponse statusResponse = new ActivationStatusResponse<>("Null response");

        // A 401 returns before the body is parsed, which leaves recovery to the doOnNext handler
        // and skips notification.
        if (statusCode == 401) {
            return statusResponse;
        } else if (response != null && response.length() > 0) {
            JSONObject object = new JSONObject(response);

            if (object.has("status")) {
                //Success Response
                if (object.getString("status").equalsIgnoreCase("Success")) {
                    TMOIDToken actResp = TMOIDToken.fromJson(response);
                    statusResponse = new ActivationStatusResponse<>(actResp);
                }
                //Pending Response
                else if (object.getString("status").equalsIgnoreCase("Pending")) {
                    ActivationPendingResponse actResp = ActivationPendingResponse.fromJson(response);
                    statusResponse = new ActivationStatusResponse<>(response);
                    // Schedules the next poll after the poll interval from the pending reply. It
                    // uses the secret key saved in Constants, not the one in successResponse.
                    ActivationStatusWorker.start(context, actResp, Constants.getSavedSecretKey(), oauthParams);
                    return statusResponse;
                } else {
                    // Any other status value is wrapped as the raw body and still forwarded to
                    // TMOAgentImpl.
                    statusResponse = new ActivationStatusResponse<>(response);
                }
            }
            //Error Response
            else if (object.has("error")) {
                ActivationCodeAgent activationCodeAgent = new ActivationCodeAgentImpl().setContext(context);
                ActivationCodeErroResponse actResp = ActivationCodeErroResponse.fromJson(response);
                statusResponse = new ActivationStatusResponse<>(actResp);
                // Only a 400 stops polling; error bodies with other codes are wrapped and
                // forwarded.
                if (statusCode == 400) {
                    ActivationCodeWorker.selfCancel(context);
                    ActivationStatusWorker.selfCancel(context);

                    // A missing record requests a new activation code without passing the secret
                    // key, and an expired code requests one with it. Both subscribe immediately
                    // and only log the outcome. Other 400 messages fall through to notification.
                    if (actResp.getSystemMessage().equalsIgnoreCase("no_record_found")) {
                        Constants.setPassSecretKey(false);
                        activationCodeAgent.getActivationCode(oauthParams)
                                .subscribe(new Consumer<ActivationCodeResponse>() {
                                    @Override
                                    public void accept(ActivationCodeResponse response) {
                                        Timber.d("ActivationWorker --> ActivationCode " + response.getResult().toString());
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        Timber.e(throwable.getMessage());
                                    }
                                });
                        return statusResponse;
                    } else if (actResp.getSystemMessage().equalsIgnoreCase("activation_code_expired")) {
                        Constants.setPassSecretKey(true);
                        activationCodeAgent.getActivationCode(oauthParams)
                                .subscribe(new Consumer<ActivationCodeResponse>() {
                                    @Override
                                    public void accept(ActivationCodeResponse response) {
                                        Timber.d("ActivationWorker --> ActivationCode " + response.getResult().toString());
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        Timber.e(throwable.getMessage());
                                    }
                                });
                        return statusResponse;
                    }
                }
            }
        }

        notifyStatusResponse(statusResponse);
        return statusResponse;
    }

    private String getEnvironmentName() {
        return RunTimeVariables.getInstance().getEnvironment();
    }

    private String getActivationStatusUrl() throws ASDKException {
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironmentName(), "ACTIVATION_STATUS_API");
    }

    /**
     * Fills the shared TokenRemReport for this call, using the request URL as the route. The body
     * is parsed as JSON, so an empty or non-JSON body raises; every failure, including one from
     * report generation, is rethrown as a system ASDKException.
     */
    public void addRemData(String response, int statusCode, String apiName, long requestTime, Map<String, String> oauthParams) throws ASDKException {
        try {
            long endTime = System.currentTimeMillis();
            TokenRemReport.getInstance().setTransEndTime(endTime);
            TokenRemReport.getInstance().setServiceStatusCode(statusCode);
            TokenRemReport.getInstance().setTransApiRoute(apiName);
            if (oauthParams != null && oauthParams.size()>0) {
                TokenRemReport.getInstance().getPrimaryAppParams().setAUTH_PARAMS(oauthParams);
            }

            JSONObject remObject = new JSONObject(response);
            // Any status value, pending included, marks the report as success; only a Success
            // status also generates the report with the currently stored token.
            if (remObject.has("status")) {
                TokenRemReport.getInstance().setStatus("SUCCESS".toLowerCase());

                SessionAction2 sessionAction = new SessionAction2.Builder(
                        apiName,
                        "BRASS",
                        requestTime,
                        endTime,
                        statusCode,
                        null,
                        null)
                        .build();
                TokenRemReport.getInstance().addSessionActions(sessionAction);

                if (remObject.getString("status").equalsIgnoreCase("Success")) {
                    try {
                        TokenRemReport.getInstance().generateTokenRemReport(context, tvisionPrefs.get("com.valsaro.prefsDat"));
                    } catch (ASDKException asdkException) {
                        throw ExceptionHandler.getInstance().getSystemException(asdkException, asdkException.getMessage());
                    }
                }
            } else if (remObject.has("error")) {
                // For errors, the description becomes the system message, and the session action
                // carries the error code and the raw body. A body with neither key only updates
                // the time, code, route and OAuth parameters.
                TMOError tmoError = TMOError.fromJson(response);
                TokenRemReport.getInstance().setSystemMessage(tmoError.getErrorDescription());
                String systemMessage = tmoError.getError();

                TokenRemReport.getInstance().setStatus("FAILED".toLowerCase());

                SessionAction2 sessionAction = new SessionAction2.Builder(
                        apiName,
                        "BRASS",
                        requestTime,
                        endTime,
                        statusCode,
                        systemMessage,
                        response)
                        .build();
                TokenRemReport.getInstance().addSessionActions(sessionAction);
            }
        } catch (Exception e) {
            throw ExceptionHandler.getInstance().getSystemException(e, e.getMessage());
        }
    }

    /**
     * Lets callers set the context used for the device id header, parsing and report generation
     * without calling getActivationStatus.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
