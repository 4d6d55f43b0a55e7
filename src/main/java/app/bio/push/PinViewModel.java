/*
 * Drives a push-login screen with three RxJava chains. One checks a PIN, one checks a push request
 * id, and one sends a push status update. Each chain takes one DAT token from the agent, calls the
 * push service with it, and handles the result on the main thread. The results reach the UI
 * through LiveData (a success response, a failure flag, an error message) and through the
 * isLoading flag. All chains share paramsBuilder, which collects the report fields sent through
 * GenerateRemReport, and they read trans_id from oauthParams. Every subscription is held in one
 * CompositeDisposable, which is cleared in onCleared.
 */
package app.bio.push;

import android.content.Context;
import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.push.PushAuthApi;
import app.push.PushService;
import app.auth.sdk.AuthManager;
import app.auth.storage.AuthPreferences;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.environmentsdk.Environment;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.pushhandlersdk.model.PinResponse;
import com.valsaro.pushhandlersdk.model.PushRequestResponse;
import com.valsaro.pushhandlersdk.model.PushStatusResponse;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.remmodule.PrimaryAppParams;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

public class PinViewModel extends ViewModel {
    private PushAuthApi pushService;
    private  DatSdkAgent datSdkAgent;
    private Context context;
    private String deepLinkUrl;
    private String uuid;
    /**
     * Counts PIN responses that were not a success, across every validatePin call this view model
     * makes; it is never reset, so the third failure ends the flow.
     */
    private int attemptCount;
    /**
     * Set by validatePin to 400 for a 400 status and to 1 for any other non-success status; it
     * picks the failure branch. The error consumers declare a local String of the same name that
     * hides it.
     */
    private int errorCode;
    private Map<String, String> oauthParams;
    private final ObservableBoolean isLoading = new ObservableBoolean(false);
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private MutableLiveData<PinResponse> successPinResponse = new MutableLiveData<>();
    private MutableLiveData<Boolean> failurePinResponse = new MutableLiveData<>();

    /**
     * validatePin and validatePushRequest keep setting fields on this same builder, so values from
     * an earlier call stay on it until updatePushStatus replaces the builder.
     */
    private PrimaryAppParams.Builder paramsBuilder;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Changes the caller's map in place, then publishes it to the RunTimeVariables singleton,
     * which the chains later read back for AUTH_PARAMS and TRANS_ID.
     */
    public PinViewModel(Context context, PushAuthApi pushService, Map<String,String> oauthParams) {
        errorCode = 0;
        paramsBuilder = new PrimaryAppParams.Builder();

        // Defaults are added only when the key is missing, so caller-supplied values win. They
        // must be in place before createDatSdkAgent runs, because the agent builder reads trans_id
        // and environment from this map.
        if (!oauthParams.containsKey("trans_id")) {
            oauthParams.put("trans_id", UUID.randomUUID().toString());
        }
        if (!oauthParams.containsKey("environment")) {
            oauthParams.put("environment", Environment.PROD.name());
        }

        this.oauthParams = oauthParams;
        RunTimeVariables.getInstance().setOauthParams(oauthParams);

        // If creating the agent throws, the exception is printed and datSdkAgent stays null.
        try {
            this.datSdkAgent = createDatSdkAgent(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.pushService = pushService;
        this.context = context;
    }

    /**
     * Builds the agent from the map's environment, client_id and trans_id. client_id has no
     * default, so Map.get passes null when the key is absent. Returns null when the builder throws
     * ASDKException.
     */
    private DatSdkAgent createDatSdkAgent(Context context) {
        try {
         return new DatSdkAgentImpl.DatAgentBuilder()
                    .setEnvironment(oauthParams.get("environment"))
                    .setClientId(oauthParams.get("client_id"))
                    .setTransId(oauthParams.get("trans_id"))
                    .setContext(context)
                    .build();
        } catch (ASDKException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * On any exception uuid keeps its earlier value, which is null before the first successful
     * read; validatePin calls this first so validatePushPin gets the current UUID.
     */
    private void fetchUuid(){
        try {
            uuid = AuthManager.getInstance().getCurrentUUID(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public LiveData<String> dialogErrorMessage() {
        return errorMessage;
    }

    public LiveData<Boolean> getFailurePinResponse() {
        return failurePinResponse;
    }

    public ObservableBoolean getIsLoading() {
        return isLoading;
    }

    public LiveData<PinResponse> getSuccessPinResponse() {
        return successPinResponse;
    }

    public void setDeepLinkUrl(String url) {
        deepLinkUrl = url;
    }

    /**
     * Every chain sets this true before starting and false in both its success and error
     * consumers.
     */
    public void setIsLoding(boolean isLoding) {
        isLoading.set(isLoding);
    }

    /**
     * Clearing disposes chains still in flight, so their consumers no longer post to the LiveData
     * fields once the screen's owner is gone.
     */
    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }

    /**
     * Sends the status update for requestId with deepLinkUrl and trans_id, passing an empty string
     * as the fourth argument. Success is only logged and reported; failure also posts the error
     * message.
     */
    public void updatePushStatus( final String requestId) {
        setIsLoding(true);

        // A status update starts from a fresh builder, so messages left by an earlier flow are not
        // reported with it. It then sets its own fields before building.
        paramsBuilder = new PrimaryAppParams.Builder();
        paramsBuilder.FLOW("bio_push")
                .FLOW_COMPONENT("login")
                .AUTH_PARAMS(RunTimeVariables.getInstance().getOauthParams())
                .SSO_TTL_REMAINING(((PushService)pushService).getSsoSessionTTL())
                .TRANS_ID(RunTimeVariables.getInstance().getTransId());

        // take(1) makes one DAT emission drive exactly one service call, even if getDat emits
        // again.
        disposables.add(datSdkAgent.getDat()
                .take(1)
                .map(new Function<DatResponse, String>() {
                    @Override
                    public String apply(DatResponse response) throws Exception {
                        return response.getDatToken();
                    }
                })
                .flatMap(new Function<String, ObservableSource<PushStatusResponse>>() {
                    @Override
                    public ObservableSource<PushStatusResponse> apply(final String datToken) throws ASDKException {
                        // The login id and start time are set inside flatMap, after the token
                        // arrives, so the report's start time is taken just before the service
                        // call.
                        paramsBuilder.LOGIN_ID(new AuthPreferences(context).get("com.valsaro.userId"));
                        GenerateRemReport.setStartTime(NetworkTime.getInstance(context).getCurrentTimeFromNetwork());
                        return pushService.updatePushStatus(requestId, deepLinkUrl, oauthParams.get("trans_id"), "", datToken);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PushStatusResponse>() {
                    @Override
                    public void accept(PushStatusResponse response) throws Exception {
                        setIsLoding(false);
                        // A success produces a report and a log line but no LiveData update.
                        paramsBuilder.STATUS("success");
                        GenerateRemReport.setPrimaryAppParams(paramsBuilder.build());
                        GenerateRemReport.generateRemReport(context, datSdkAgent.getCurrentDat());
                        Timber.d("Success Response : " + response.getStatus());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setIsLoding(false);
                        paramsBuilder.STATUS("failed");
                        // SYSTEM_MESSAGE holds the ASDKException code, or TMO_ERROR_UNKNOWN for
                        // any other error. Both messages are skipped when the error has no
                        // message, but the report is still sent.
                        if (throwable != null && throwable.getMessage() != null) {
                            String errorCode    = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (throwable instanceof ASDKException) {
                                errorCode = ((ASDKException) throwable).getCode();
                            }

                            paramsBuilder.SYSTEM_MESSAGE(errorCode);
                            paramsBuilder.USER_MESSAGE(throwable.getMessage());
                        }
                        GenerateRemReport.setPrimaryAppParams(paramsBuilder.build());
                        GenerateRemReport.generateRemReport(context, datSdkAgent.getCurrentDat());
                        errorMessage.postValue(throwable.getMessage());
                    }
                }));
    }

    /**
     * Checks the PIN with trans_id, uuid and a fresh DAT token. Success posts the response. A 400
     * posts "invalid_request" so the user can retry. Other failures, or hitting the attempt limit,
     * send a failure report and post true to failurePinResponse.
     */
    public void validatePin(final String pin) throws ASDKException {
        fetchUuid();
        setIsLoding(true);
        paramsBuilder.FLOW("bio_push")
                .FLOW_COMPONENT("login")
                .AUTH_PARAMS(RunTimeVariables.getInstance().getOauthParams())
                .SSO_TTL_REMAINING(((PushService)pushService).getSsoSessionTTL())
                .TRANS_ID(RunTimeVariables.getInstance().getTransId());

        disposables.add(datSdkAgent.getDat()
                .take(1)
                .map(new Function<DatResponse, String>() {
                    @Override
                    public String apply(DatResponse response) throws Exception {
                        setIsLoding(true);
                        return response.getDatToken();
                    }
                })
                .flatMap(new Function<String, ObservableSource<PinResponse>>() {
                    @Override
                    public ObservableSource<PinResponse> apply(final String datToken) throws ASDKException {
                        paramsBuilder.LOGIN_ID(new AuthPreferences(context).get("com.valsaro.userId"));
                        GenerateRemReport.setStartTime(NetworkTime.getInstance(context).getCurrentTimeFromNetwork());

                        return pushService.validatePushPin(pin, oauthParams.get("trans_id"), uuid, datToken);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PinResponse>() {
                    @Override
                    public void accept(PinResponse response) throws Exception {
                        setIsLoding(false);
                        // Success needs status 200 and an empty or null error; TextUtils.isEmpty
                        // alone would accept both.
                        if(response.getStatusCode() == 200 && (response.getError()== null || TextUtils.isEmpty(response.getError()))){
                            successPinResponse.postValue(response);
                        }else{
                            // For example, 400 gives errorCode 400, while 401 and 503 both give 1.
                            if(response.getStatusCode()==400){
                                errorCode = 400;
                            }else{
                                errorCode = 1;
                            }
                            attemptCount++;
                            // Give up after three failed attempts or on a server error
                            if(attemptCount >= 3 || (response.getStatusCode() >= 500 && response.getStatusCode() < 600)) {
                                paramsBuilder.STATUS("failed");
                                // The system message is "400" or "1", not the HTTP status itself.
                                paramsBuilder.SYSTEM_MESSAGE(String.valueOf(errorCode));
                                if(response.getError()!= null){
                                    paramsBuilder.USER_MESSAGE(response.getError());
                                }
                                GenerateRemReport.setPrimaryAppParams(paramsBuilder.build());
                                GenerateRemReport.generateRemReport(context, datSdkAgent.getCurrentDat());

                                failurePinResponse.postValue(true);
                            }
                            else if(errorCode != 1) {
                                // Only a 400 under the limit lands here; nothing is reported and
                                // no failure is posted, so the screen stays open for another try.
                                errorMessage.postValue("invalid_request");
                            } else {
                                // Any non-400 failure that is not a 5xx ends the flow on its first
                                // occurrence, with the same report as the limit branch.
                                paramsBuilder.STATUS("failed");
                                paramsBuilder.SYSTEM_MESSAGE(String.valueOf(errorCode));
                                if(response.getError()!= null){
                                    paramsBuilder.USER_MESSAGE(response.getError());
                                }
                                GenerateRemReport.setPrimaryAppParams(paramsBuilder.build());
                                GenerateRemReport.generateRemReport(context, datSdkAgent.getCurrentDat());

                                failurePinResponse.postValue(true);
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setIsLoding(false);
                        // Same handling as the status-update error consumer, so the report always
                        // carries STATUS "failed".
                        paramsBuilder.STATUS("failed");
                        if (throwable != null && throwable.getMessage() != null) {
                            String errorCode    = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (throwable instanceof ASDKException) {
                                errorCode = ((ASDKException) throwable).getCode();
                            }
                            paramsBuilder.SYSTEM_MESSAGE(errorCode);
                            paramsBuilder.USER_MESSAGE(throwable.getMessage());
                        }
                        GenerateRemReport.setPrimaryAppParams(paramsBuilder.build());
                        GenerateRemReport.generateRemReport(context, datSdkAgent.getCurrentDat());
                        errorMessage.postValue(throwable.getMessage());
                    }
                }));
    }

    /**
     * Checks requestId against the service with a fresh DAT token, and posts true to
     * failurePinResponse when the request has expired.
     */
    public void validatePushRequest(final String requestId, final String[] pins) {
        setIsLoding(true);

        paramsBuilder.FLOW("bio_push")
                .FLOW_COMPONENT("login")
                .AUTH_PARAMS(RunTimeVariables.getInstance().getOauthParams())
                .SSO_TTL_REMAINING(((PushService)pushService).getSsoSessionTTL())
                .TRANS_ID(RunTimeVariables.getInstance().getTransId());

        disposables.add(datSdkAgent.getDat()
                .take(1)
                .map(new Function<DatResponse, String>() {
                    @Override
                    public String apply(DatResponse response) throws Exception {
                        return response.getDatToken();
                    }
                })
                .flatMap(new Function<String, ObservableSource<PushRequestResponse>>() {
                    @Override
                    public ObservableSource<PushRequestResponse> apply(final String datToken) throws ASDKException {
                        paramsBuilder.LOGIN_ID(new AuthPreferences(context).get("com.valsaro.userId"));
                        GenerateRemReport.setStartTime(NetworkTime.getInstance(context).getCurrentTimeFromNetwork());

                        return pushService.validatePushRequestId(datToken, requestId);
                    }
                })
                .doOnNext(new Consumer<PushRequestResponse>() {
                    @Override
                    public void accept(PushRequestResponse response) throws Exception {
                        paramsBuilder.STATUS("success");
                        GenerateRemReport.setPrimaryAppParams(paramsBuilder.build());
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        paramsBuilder.STATUS("failed");
                        if (throwable != null && throwable.getMessage() != null) {
                            String errorCode    = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (throwable instanceof ASDKException) {
                                errorCode = ((ASDKException) throwable).getCode();
                            }
                            paramsBuilder.SYSTEM_MESSAGE(errorCode);
                            paramsBuilder.USER_MESSAGE(throwable.getMessage());
                        }
                        GenerateRemReport.setPrimaryAppParams(paramsBuilder.build());
                        GenerateRemReport.generateRemReport(context, datSdkAgent.getCurrentDat());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PushRequestResponse>() {
                    @Override
                    public void accept(PushRequestResponse response) throws Exception {
                        Timber.d("Request Response : " + response);
                        setIsLoding(false);
                        // Only an expired request changes the UI; a valid one just clears the
                        // loading flag.
                        if (response.getIsExpired()) {
                            failurePinResponse.postValue(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setIsLoding(false);

                        String errorMessage = throwable.getMessage();
                        // The first inner exception is the original service error, so its message
                        // is shown rather than the message of a failure in reporting.
                        if (throwable instanceof CompositeException) {
                            List<Throwable> errorList = ((CompositeException) throwable).getExceptions();
                            if (errorList.size() > 0) {
                                errorMessage = errorList.get(0).getMessage();
                            }
                        }

                       // Qualified with PinViewModel.this because the local String above hides the
                       // LiveData field.
                       PinViewModel.this.errorMessage.postValue(errorMessage);
                    }
                }));
    }
}
