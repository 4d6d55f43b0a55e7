/*
 * Requests a TV device activation code: it first obtains a DAT token, then builds and signs a POST
 * request with device details, sends it, reports the outcome to TokenRemReport and dispatches the
 * parsed result. getActivationCode drives the chain; buildActivationRequest, getActivationHeaders
 * and getUrl assemble the request, while addRemData and parseActivationCodeResponse consume the
 * response body. setContext must be called first, since it supplies the context and preference
 * stores that later steps read. The instance fields httpStatus and requestTime carry data between
 * stages of one chain, and the static retryCount allows a single 401 retry shared by all
 * instances. A successful code restarts the background workers and shows the activation screen.
 */
package com.valsaro.tvisionsdk.activationcode;

import android.content.Context;
import android.os.Build;

import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.datsdk.utils.Prefs;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.tvisionsdk.TMOAgentImpl;
import com.valsaro.tvisionsdk.TokenRemReport;
import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeErroResponse;
import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeRequest;
import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeResponse;
import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeSuccessResponse;
import com.valsaro.tvisionsdk.activationcode.models.DeviceDetails;
import com.valsaro.tvisionsdk.activationcode.view.ActivationCodeActivity;
import com.valsaro.tvisionsdk.activationstatus.ActivationStatusWorker;
import com.valsaro.tvisionsdk.activationstatus.models.ActivationPendingResponse;
import com.valsaro.tvisionsdk.activationstatus.models.ActivationStatusResponse;
import com.valsaro.tvisionsdk.utils.Constants;
import com.valsaro.tvisionsdk.utils.TVisionPrefs;

import app.rem.report.SessionAction2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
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

import timber.log.Timber;

public class ActivationCodeAgentImpl implements ActivationCodeAgent {

    private Context context;
    public static final String TAG = ActivationCodeAgentImpl.class.getName();
    /**
     * Status of the latest HTTP response; it is written in the response mapping step and read
     * afterwards by both parseActivationCodeResponse and the retry check, so it must be set before
     * parsing.
     */
    public int httpStatus;
    /**
     * Static and only incremented in this class, so once one 401 has triggered a DAT retry, every
     * later 401 in the process is treated as a final failure.
     */
    private static int retryCount;
    /**
     * Set just before the request is emitted and passed to addRemData as the session start time.
     */
    private long requestTime;
    private Prefs prefs;
    private TVisionPrefs visionPrefs;
    private com.valsaro.tvisionsdk.TMOAgentImpl tmoAgent;

    public ActivationCodeAgentImpl() {
    }

    /**
     * Must run before any other method, because it sets the context and creates both preference
     * stores; it returns this so construction and setup can be chained, as the worker does.
     */
    public ActivationCodeAgentImpl setContext(Context context) throws ASDKException {
        this.context = context;
        this.visionPrefs = new TVisionPrefs(context);
        this.prefs = Prefs.getInstance(context);
        return this;
    }

    /**
     * Describes the device from Build: the model name, a fixed OS label, and the Android release
     * string as the OS version.
     */
    private DeviceDetails buildDeviceDetails(){
        DeviceDetails deviceDetails = new DeviceDetails();
        String deviceModel =  Build.MODEL;
        deviceDetails.setModel(deviceModel);
        deviceDetails.setOs("androidTvOS");
        deviceDetails.setOsVersion(Build.VERSION.RELEASE);
        return deviceDetails;
    }

    /**
     * Fills the given request in place with the encrypted device id, the client and transaction
     * ids from RunTimeVariables, the device details and the stored messaging id, then returns the
     * same object.
     */
    public ActivationCodeRequest buildActivationRequest(ActivationCodeRequest codeRequest) throws ASDKException {
        codeRequest.setDeviceId(DeviceUtils.getDeviceIdEncrypted(context));
        codeRequest.setClient_id(RunTimeVariables.getInstance().getClientId());
        codeRequest.setTransId(RunTimeVariables.getInstance().getTransId());
        codeRequest.setDeviceDetails(buildDeviceDetails());
        codeRequest.setFmcId(visionPrefs.get("com.valsaro.prefsFcmID"));
        return codeRequest;
    }

    /**
     * Records one attempt in the shared TokenRemReport: the end time and status code first, the
     * auth params only when the map is non-empty, then a success or failure session action chosen
     * from the body.
     */
    public void addRemData(String response, int httpCode,String url,long startTime, Map<String,String> map) {
        try {

            long endTime = System.currentTimeMillis();
            com.valsaro.tvisionsdk.TokenRemReport.getInstance().setTransEndTime(endTime);
            com.valsaro.tvisionsdk.TokenRemReport.getInstance().setServiceStatusCode(httpCode);
            if(null != map && map.size()>0) {
                com.valsaro.tvisionsdk.TokenRemReport.getInstance().getPrimaryAppParams().setAUTH_PARAMS(map);
            }
            // A body that is not a JSON object throws here and is only logged, so the end time and
            // status code stay recorded but no status or session action is added.
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("activationCode")) {
                com.valsaro.tvisionsdk.TokenRemReport.getInstance().setStatus("SUCCESS".toLowerCase());
                com.valsaro.tvisionsdk.TokenRemReport.getInstance().addSessionActions( new SessionAction2.Builder(url,"BRASS",startTime,endTime,httpCode,null,null).build());
            }else if( (jsonObject.has("code") || httpCode != HttpURLConnection.HTTP_UNAUTHORIZED || retryCount  >=1 ) ){

                ActivationCodeErroResponse errorResponse = ActivationCodeErroResponse.fromJson(response);
                com.valsaro.tvisionsdk.TokenRemReport.getInstance().setSystemMessage(errorResponse.getSystemMessage());
                com.valsaro.tvisionsdk.TokenRemReport.getInstance().setUserMessage(errorResponse.getUserMessage());

                // The system message doubles as the error code of the session action, and the raw
                // body is attached only on failure.
                String errorCode =  errorResponse.getSystemMessage();
                com.valsaro.tvisionsdk.TokenRemReport.getInstance().setStatus("FAILED".toLowerCase());
                com.valsaro.tvisionsdk.TokenRemReport.getInstance().addSessionActions( new SessionAction2.Builder(url,"BRASS",startTime,endTime, httpCode,errorCode,response).build());
            }

        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * Builds a lazy chain: fetch one DAT, store it, create and sign the request, POST it, then
     * report and parse the result. Errors thrown inside the chain reach the subscriber's onError,
     * while exceptions raised while wiring the chain are logged and turned into an empty
     * observable.
     */
    @Override
    public Observable<ActivationCodeResponse> getActivationCode(final Map<String, String> map) {
        RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
        try {
            // take(1) keeps only the first DAT emission, so each subscription sends at most one
            // request.
            return DatSdkAgentImpl.getInstance(context, runTimeVariables.getEnvironment(), runTimeVariables.getClientId(), runTimeVariables.getTransId()).getDat()
                    .take(1) // Make sure we only listen once
                    .doOnNext(new Consumer<DatResponse>() {
                        @Override
                        public void accept(DatResponse response) throws ASDKException {
                            // A failed DAT aborts the chain by throwing its exception, so the
                            // subscriber gets onError and no request is sent; a good DAT is stored
                            // with the key prefix set to the current environment.
                            if (response.isSuccess()) {
                                TVisionPrefs prefs = new TVisionPrefs(context);
                                prefs.setKeyPrefix(RunTimeVariables.getInstance().getEnvironment());
                                prefs.store("com.valsaro.prefsDat",response.getDatToken());
                            } else {
                                throw response.getASDKException();
                            }
                        }
                    })
                    .flatMap(new Function<DatResponse, ObservableSource<ActivationCodeResponse>>() {
                        @Override
                        public ObservableSource<ActivationCodeResponse> apply(final DatResponse response) {
                            return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
                                @Override
                                public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {

                                    // A device id in preferences is required; a missing or empty
                                    // value fails the subscription with INVALID_ARGUMENTS before
                                    // anything is built.
                                    if(getVisionPrefs().get("com.valsaro.prefsDeviceID") == null || getVisionPrefs().get("com.valsaro.prefsDeviceID").isEmpty() ){
                                        throw ExceptionHandler.getInstance().getSystemException(
                                                ExceptionCode.INVALID_ARGUMENTS,"device id is required");
                                    }
                                    ActivationCodeRequest request = buildActivationRequest(new ActivationCodeRequest());
                                    // The saved secret key is attached to one request only: the
                                    // flag is cleared right after, so later requests omit it until
                                    // the flag is set again.
                                    if(Constants.isPassSecretKey()){
                                        request.setAutoSecretKey(Constants.getSavedSecretKey());
                                        Constants.setPassSecretKey(false);
                                    }

                                    // The OAuth values from the map are merged into the JSON body
                                    // before the headers are built, so the signature covers the
                                    // final body.
                                    String requestBody = Constants.addOAuthToRequest(map,request.toJson());

                                    GeneralRequest generalRequest = new GeneralRequest.Builder()
                                            .url(getUrl())
                                            .body(requestBody)
                                            .headers(getActivationHeaders(requestBody,response.getDatToken()))
                                            .build();
                                    Timber.d("Activation code request created");

                                    // Taken immediately before emission, so the reported start
                                    // time excludes request building.
                                    requestTime = System.currentTimeMillis();
                                    // This emitter calls only onNext, never onComplete, so exactly
                                    // one request flows into the network step.
                                    emitter.onNext(generalRequest);
                                }
                            }).flatMap(new Function<GeneralRequest, ObservableSource<ActivationCodeResponse>>() {
                                @Override
                                public ObservableSource<ActivationCodeResponse> apply(final GeneralRequest request) {
                                    NetH.INSTANCE.init(context,false);
                                    NetworkCallable callable = new NetworkCallable();
                                    callable.applyUrl(request.getUrl());
                                    callable.applyRequestMethod("POST");
                                    callable.applyHeaders(request.getHeaders());
                                    callable.applyPayload(request.getBody());
                                    // Results are observed on the io scheduler, so the body read
                                    // and parsing below run on an io thread.
                                    return callable.asObservable().observeOn(Schedulers.io())
                                            .cast(Response.class).map(new Function<Response, ActivationCodeResponse>() {
                                        @Override
                                        public ActivationCodeResponse apply(Response response) throws IOException {
                                            // httpStatus is stored before parsing because
                                            // parseActivationCodeResponse and the retry check read
                                            // it; the body is read once into a string and reused
                                            // for reporting and parsing, since an OkHttp body can
                                            // be consumed only once.
                                            httpStatus = response.code();
                                            String responseBody = response.body().string();
                                            Timber.d(TAG+" response code "+response.code());
                                            addRemData(responseBody,response.code(),request.getUrl(),getRequestTime(),map);

                                         return parseActivationCodeResponse(responseBody,map);
                                        }
                                    }).doOnNext(new Consumer<ActivationCodeResponse>() {
                                        @Override
                                        public void accept(ActivationCodeResponse response) throws ASDKException {
                                            // First 401 only: the retry count rises first, then
                                            // the stored DAT and all cached DATs are cleared and
                                            // TMOAgentImpl is asked for a fresh DAT with the same
                                            // map, so a second 401 falls through as a failure.
                                            // This also runs when the 401 body carried a code
                                            // field, after that error was already forwarded.
                                            if(httpStatus == HttpURLConnection.HTTP_UNAUTHORIZED && retryCount  < 1) {
                                                 Timber.d("ActivationWorker unauthorized"+response.getResult().toString());
                                                 incrementRetryCount();
                                                 getVisionPrefs().store("com.valsaro.prefsDat","");
                                                 DatUtils.clearAllDats(context);
                                                 com.valsaro.tvisionsdk.TMOAgentImpl.getInstanceIfCreated().getRetryDat(map);
                                            }
                                        }
                                    }).doOnError(new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            Timber.d("Exception "+throwable.toString());
                                        }
                                    });
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            Timber.e(e);
        }

        // Reached only when building the chain threw; callers then get an observable that
        // completes without an item.
        return Observable.empty();
    }

    /**
     * Turns the body into a response wrapper and acts on it: a success restarts polling and shows
     * the code, while errors are forwarded to TMOAgentImpl when an instance exists. The default
     * wrapper holds the text Null response and is returned unchanged for the unclassified, empty
     * and non-JSON cases.
     */
    public ActivationCodeResponse parseActivationCodeResponse(String response,Map<String,String> map){
        ActivationCodeResponse codeResponse = new ActivationCodeResponse<>("Null response");
        try {

            if( null != response && response.length() > 0 ){
                JSONObject jsonObject = new JSONObject(response);

                if(jsonObject.has("activationCode")) {

                    ActivationCodeSuccessResponse codeSuccessResponse =ActivationCodeSuccessResponse.fromJson(response);

                    codeResponse = new ActivationCodeResponse<>(codeSuccessResponse);
                    // Both workers are cancelled before the new secret key is saved and the
                    // workers are queued again, so the previous code's scheduled work is dropped
                    // first.
                    ActivationCodeWorker.selfCancel(context);
                    ActivationStatusWorker.selfCancel(context);
                    // The key must be saved here because the next line reads it back for the
                    // status worker.
                    Constants.setSavedSecretKey(codeSuccessResponse.getAutoSecretKey());
                    ActivationStatusWorker.start(context, ActivationPendingResponse.fromJson(response),Constants.getSavedSecretKey(),map);
                    // The code worker is queued to request a fresh code after this response's
                    // refresh interval.
                    ActivationCodeWorker.start(context,codeSuccessResponse,map);
                    ActivationCodeActivity.startActivationCodeActivity(context,codeSuccessResponse,false);
                }
                else if(jsonObject.has("code")) {
                    ActivationCodeErroResponse codeErroResponse = ActivationCodeErroResponse.fromJson(response);
                    codeResponse = new ActivationCodeResponse<>(codeErroResponse);
                    if( com.valsaro.tvisionsdk.TMOAgentImpl.getInstanceIfCreated() != null ) {
                        com.valsaro.tvisionsdk.TMOAgentImpl.getInstanceIfCreated().returnStatusResponse(new ActivationStatusResponse(codeErroResponse));
                    }
                }else {

                    // Mirrors the retry rule: an unclassified body is reported as an error unless
                    // it is a first 401, which the retry step handles instead.
                    if (httpStatus != HttpURLConnection.HTTP_UNAUTHORIZED || retryCount >= 1) {
                        if( com.valsaro.tvisionsdk.TMOAgentImpl.getInstanceIfCreated() != null ) {
                            com.valsaro.tvisionsdk.TMOAgentImpl.getInstanceIfCreated().returnStatusResponse(new ActivationStatusResponse(ActivationCodeErroResponse.fromJson(response)));
                        }
                    }
                }
            }else {
                // A null or empty body is reported to TMOAgentImpl as a Null response error.
                if( com.valsaro.tvisionsdk.TMOAgentImpl.getInstanceIfCreated() != null ) {
                    com.valsaro.tvisionsdk.TMOAgentImpl.getInstanceIfCreated().returnStatusResponse(new ActivationStatusResponse<Throwable>(new Throwable("Null response")));
                }
            }
        }catch (JSONException e){
            // Non-JSON bodies are reported with the parser's message instead of being thrown to
            // the caller.
            if( com.valsaro.tvisionsdk.TMOAgentImpl.getInstanceIfCreated() != null ) {
                com.valsaro.tvisionsdk.TMOAgentImpl.getInstanceIfCreated().returnStatusResponse(new ActivationStatusResponse<Throwable>(new Throwable(e.getMessage())));
            }
        }
        return codeResponse;
    }

    /**
     * Delegates to PopImpl, which produces a POST signature from the given headers and body.
     */
    private String signRequestHeader(Map<String,String> headers,String content) throws Exception {
        PopImpl pop = new PopImpl();
        return pop.signPostWithPop(headers,content);
    }

    /**
     * x-authorization is added last because its signature is computed from the headers already in
     * the map plus the body, so a header added after it would not be covered. The DAT goes into
     * authorization exactly as given.
     */
    public Map<String, String> getActivationHeaders(String content,String dat) throws Exception {
        Map<String,String> headers = new HashMap<>();
        headers.put("accept-language","en");
        headers.put("authorization", dat);
        headers.put("content-type","application/json; charset=utf-8");
        headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        headers.put("x-authorization",signRequestHeader(headers,content));
        return headers;
    }

    public String getEnvironment() {
        return RunTimeVariables.getInstance().getEnvironment();
    }

    /**
     * Reads the ACTIVATION_CODE_API entry from the configuration of the current environment.
     */
    public String getUrl() throws ASDKException {
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(),"ACTIVATION_CODE_API");
    }

    private long getRequestTime(){
        return requestTime;
    }

    /**
     * Private and static, so this is the only place where the shared retry budget changes.
     */
    private static int incrementRetryCount() {
        return ++retryCount;
    }

    public TVisionPrefs getVisionPrefs(){
        return visionPrefs;
    }
}
