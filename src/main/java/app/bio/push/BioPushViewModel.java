/*
 * Runs a push-approval screen with biometric sign-in. validatePushRequest checks a request id,
 * then handlePushRequestResponse uses the returned status, the expiry flag and the flow strings to
 * decide whether to run authorizeAuthCodeBio, which gets an auth code through the BAS service.
 * updatePushStatus separately reports a device's push status. Each call first takes one DAT token
 * from datAgent, makes the server call with it, and records REM parameters in the shared
 * appParamsBuilder. The UI reads results from isLoading, successResponse and errorMessage. The
 * constructor must complete first, because it fills oauthParams, publishes them to
 * RunTimeVariables and builds datAgent and userInfo.
 */
package app.bio.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.LiveData;

import app.auth.sdk.AuthManager;
import app.auth.storage.AuthPreferences;
import app.push.PushAuthApi;
import app.push.PushService;

import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.environmentsdk.Environment;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.service.ServerActionsException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.pushhandlersdk.model.BioResponse;
import com.valsaro.pushhandlersdk.model.PushRequestResponse;
import com.valsaro.pushhandlersdk.model.PushStatusResponse;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.remmodule.PrimaryAppParams;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;
import java.util.UUID;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class BioPushViewModel extends ViewModel {
    /**
     * Set to true when updatePushStatus or validatePushRequest starts, and set back to false on
     * each of their result or error paths.
     */
    private final ObservableBoolean isLoading = new ObservableBoolean(false);
    private String deepLinkUrl;
    private String currentUuid;
    private DatSdkAgent datAgent;
    private UserInfo userInfo;
    private Activity activity;

    /**
     * Error message to be displayed to a user in the dialog.
     */
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();

    /**
     * Carries the outcome for the UI. It holds "success" after an auth code arrives, and "failure"
     * when there is no current UUID, the request is expired or validation fails. Otherwise it
     * holds the message of an authorization error.
     */
    private MutableLiveData<BioResponse> successResponse = new MutableLiveData<>();

    private PushAuthApi bioAuthProvider;
    /**
     * Kept between calls and overwritten only when a non-null response arrives, so a null response
     * is judged by the previous status and expiry flag.
     */
    private String pushStatus = null;
    private Map<String, String> oauthParams;
    private boolean isExpired = false;
    //REM Logs
    private PrimaryAppParams.Builder appParamsBuilder = new PrimaryAppParams.Builder();

    /**
     * A container for our subscriptions.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();


    public BioPushViewModel(Activity activity, PushAuthApi authClient, Map<String, String> oauthParams) {
        // Missing entries are written into the caller's own map, which must therefore be mutable.
        // For example, a map holding only client_id gains a random UUID as trans_id and
        // Environment.PROD.name() as environment.
        if(!oauthParams.containsKey("trans_id")) oauthParams.put("trans_id", UUID.randomUUID().toString());
        if(!oauthParams.containsKey("environment")) oauthParams.put("environment", Environment.PROD.name());
        this.oauthParams = oauthParams;

        // Published before the try block so the AUTH_PARAMS that every request later reads from
        // RunTimeVariables are these filled-in values.
        RunTimeVariables.getInstance().setOauthParams(oauthParams);

        // Any exception here is only printed, so construction still succeeds and datAgent or
        // userInfo can stay unset.
        try {
            // Must be assigned before the builder chain below, because fetchCurrentUuid reads
            // activity.getApplicationContext().
            this.activity = activity;
            // Relies on this.oauthParams having been assigned above, because buildDatAgent reads
            // environment, client_id and trans_id from that field.
            datAgent = buildDatAgent(activity.getApplicationContext());
            userInfo = UserInfo.getInstance(activity);
            userInfo.bioUpdateEmail(false)
                    .clientId(oauthParams.get("client_id"))
                    .isPrimaryUser(true)
                    .userId(fetchCurrentUuid())
                    .transId(oauthParams.get("trans_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each request method casts this client to PushService to read the SSO session TTL, so the
        // client passed in must be a PushService.
        bioAuthProvider = authClient;
    }

    /**
     * Re-reads the current UUID, which also refreshes currentUuid for authorizeAuthCodeBio.
     * TextUtils.isEmpty treats the null returned on lookup failure the same as an empty string,
     * and both post "failure".
     */
    private void authorizeOrFail() throws ASDKException {

        if (!TextUtils.isEmpty(fetchCurrentUuid())) {
            authorizeAuthCodeBio();
        } else {
            successResponse.postValue(new BioResponse("failure"));
        }
    }

    /**
     * On ASDKException the trace is printed and null is returned instead of an agent.
     */
    private DatSdkAgent buildDatAgent(Context context) {
        try {
            return new DatSdkAgentImpl.DatAgentBuilder()
                    .setEnvironment(oauthParams.get("environment"))
                    .setClientId(oauthParams.get("client_id"))
                    .setTransId(oauthParams.get("trans_id"))
                    .setContext(context)
                    .build();
        } catch (ASDKException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when class bas.api.BasServiceImpl can be loaded; a missing class is printed and reported as
     * false.
     */
    private Boolean isBasLibraryAvailable() {
        Boolean isAvailable = false;
        try {
            Class<?> className = Class.forName("bas.api.BasServiceImpl");
            isAvailable = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    /**
     * Decides from the status and flowString whether to start bio authorization. {"bio"} with
     * status "not_received" authorizes. Any two-element array whose first or second entry is
     * "bio", for example {"push","bio"}, authorizes whatever the status. An expired request posts
     * "failure".
     */
    private void handlePushRequestResponse(PushRequestResponse requestResponse, String[] flowString) throws ASDKException {

        if (requestResponse != null) {
            pushStatus = requestResponse.getStatus();
            isExpired = requestResponse.getIsExpired();
        }
        timber.log.Timber.i("PushRequestResponse status " + pushStatus + "      isExpired " + isExpired);
        if (!isExpired) {
            if (pushStatus.equalsIgnoreCase("not_received") && flowString != null && flowString.length == 1) {

                if (flowString[0].equalsIgnoreCase("bio")) {
                    authorizeOrFail();
                }
            } else if (flowString != null && flowString.length == 2) {
                if (flowString[0].equalsIgnoreCase("bio")) {
                    authorizeOrFail();
                } else if (flowString[1].equalsIgnoreCase("bio")) {
                    authorizeOrFail();
                }
            } else {
                // Reached for a null flowString, for lengths other than one or two, and for a
                // single entry when the status is not "not_received". In these cases it only stops
                // loading.
                setIsLoding(false);
                timber.log.Timber.d("request is already " + pushStatus);
            }
        } else {
            setIsLoding(false);
            successResponse.postValue(new BioResponse("failure"));
        }

    }

    /**
     * Caches the UUID in currentUuid. On an exception it returns null but leaves whatever value an
     * earlier call stored.
     */
    private String fetchCurrentUuid() {
        try{
            currentUuid = AuthManager.getInstance().getCurrentUUID(activity.getApplicationContext());
        }catch (Exception e) {
            return null;
        }
        return currentUuid;
    }

    public void authorizeAuthCodeBio() throws ASDKException {
        // Fills the REM parameters before the request, so both the result path and the error path
        // report the same flow, TTL and transaction id.
        appParamsBuilder.
                FLOW("bio_push").FLOW_COMPONENT("login").AUTH_PARAMS(RunTimeVariables.getInstance().getOauthParams())
                .SSO_TTL_REMAINING(((PushService) bioAuthProvider).getSsoSessionTTL()).TRANS_ID(RunTimeVariables.getInstance().getTransId());
        disposables.add(datAgent.getDat()
                .take(1)
                .map(new Function<DatResponse, String>() {
                    @Override
                    public String apply(DatResponse datResponse) throws Exception {
                        timber.log.Timber.d("Dat token received");
                        return datResponse.getDatToken();
                    }
                })
                .flatMap(new Function<String, ObservableSource<AuthCodeResponse>>() {
                    @Override
                    public ObservableSource<AuthCodeResponse> apply(String datToken) throws Exception {
                        appParamsBuilder.LOGIN_ID(new AuthPreferences(activity.getApplicationContext()).get("com.valsaro.userId"));
                        // Passes the currentUuid field as last refreshed by fetchCurrentUuid,
                        // which authorizeOrFail calls just before this method.
                        return basAuthCode(currentUuid, datToken, true);
                    }
                }).subscribe(new Consumer<AuthCodeResponse>() {
                    @Override
                    public void accept(AuthCodeResponse authCode) throws Exception {
                        timber.log.Timber.d("AuthCodeResponse " + authCode.toString());
                        // Only the word "success" is posted; the auth code itself is only logged.
                        successResponse.postValue(new BioResponse("success"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        // The code comes from an ASDKException or defaults to TMO_ERROR_UNKNOWN.
                        // Messages are recorded only when one exists. This path stores the
                        // parameters but does not call generateRemReport.
                        appParamsBuilder.STATUS("failed");
                        if (error != null && error.getMessage() != null) {
                            String code = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (error instanceof ASDKException) {
                                code = ((ASDKException) error).getCode();
                            }
                            appParamsBuilder.SYSTEM_MESSAGE(code);
                            appParamsBuilder.USER_MESSAGE(error.getMessage());
                        }
                        GenerateRemReport.setPrimaryAppParams(appParamsBuilder.build());
                        timber.log.Timber.d("Error " + error.getMessage());
                        successResponse.postValue(new BioResponse(error.getMessage()));
                    }
                }));
    }

    /**
     * When the class check fails, BIO_NOT_ENABLED is thrown; it and anything else thrown are
     * returned as an error observable.
     */
    public io.reactivex.Observable<AuthCodeResponse> basAuthCode(String uuid, String datToken, boolean shouldRegister) {
        try {
            if (isBasLibraryAvailable()) {
                bas.api.BasServiceImpl basService = bas.api.BasServiceImpl.getInstance(activity);
                // Starts registration setup on the io scheduler without waiting for it. Its value
                // and any error go to the ignoring consumers, and its subscription is not added to
                // disposables.
                basService.initDorroTroForReg().
                        subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(IgnoreStringConsumer.INSTANCE, IgnoreErrorConsumer.INSTANCE);
                return basService.basAuthCode(userInfo, uuid, datToken, shouldRegister)
                        .doOnNext(new Consumer<AuthCodeResponse>() {
                            @Override
                            public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                                timber.log.Timber.d("BioPushAuthResponse " + authCodeResponse);
                            }
                        }).doOnError(new Consumer<Throwable>() {
                    // Only ServerActionsException messages go to the dialog LiveData. The error
                    // still passes downstream to the subscriber in authorizeAuthCodeBio.
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (e instanceof ServerActionsException) {
                            errorMessage.postValue(e.getMessage());
                        }
                    }
                });

            } else {
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.BIO_NOT_ENABLED, "BAS not loaded.");
                return io.reactivex.Observable.empty();

            }
        } catch (Exception e) {
            // Anything thrown while building the stream becomes an error emission, so the caller's
            // flatMap fails through its error consumer instead of throwing.
            timber.log.Timber.d("Error message" + e.getMessage());
            return io.reactivex.Observable.error(e);
        }
    }

    public LiveData<String> dialogErrorMessage() {
        return errorMessage;
    }

    public ObservableBoolean getIsLoading() {
        return isLoading;
    }

    public LiveData<BioResponse> getSuccessBioResponse() {
        return successResponse;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public void setIsLoding(boolean status) {
        isLoading.set(status);
    }

    @Override
    protected void onCleared() {
        // Disposes every subscription added by the request methods; clear keeps the container
        // usable, unlike dispose.
        disposables.clear();
        super.onCleared();
    }

    public void updatePushStatus(final String deviceId) {
        setIsLoding(true);
        appParamsBuilder.
                FLOW("bio_push").FLOW_COMPONENT("login").AUTH_PARAMS(RunTimeVariables.getInstance().getOauthParams())
                .SSO_TTL_REMAINING(((PushService) bioAuthProvider).getSsoSessionTTL()).TRANS_ID(RunTimeVariables.getInstance().getTransId());
        disposables.add(datAgent.getDat()
                .take(1)
                .map(new Function<DatResponse, String>() {
                    @Override
                    public String apply(DatResponse datResponse) {
                        return datResponse.getDatToken();
                    }
                })
                .flatMap(new Function<String, ObservableSource<PushStatusResponse>>() {
                    @Override
                    public ObservableSource<PushStatusResponse> apply(String datToken) throws ASDKException {
                        // Loading is turned off as soon as the token arrives, before the status
                        // call finishes, and is set to false again in both handlers below.
                        setIsLoding(false);
                        appParamsBuilder.LOGIN_ID(new AuthPreferences(activity.getApplicationContext()).get("com.valsaro.userId"));
                        // Records the network time as the REM start time just before the server
                        // call.
                        GenerateRemReport.setStartTime(NetworkTime.getInstance(activity.getApplicationContext()).getCurrentTimeFromNetwork()); // REM log
                        // deepLinkUrl is whatever setDeepLinkUrl stored last, or null if it was
                        // never called.
                        return bioAuthProvider.updatePushStatus(deviceId, deepLinkUrl, oauthParams.get("trans_id"), "", datToken);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<PushStatusResponse>() {
                    @Override
                    public void accept(final PushStatusResponse updateResponse) throws Exception {
                        appParamsBuilder.STATUS("success");
                        GenerateRemReport.setPrimaryAppParams(appParamsBuilder.build());
                        GenerateRemReport.generateRemReport(activity.getApplicationContext(), datAgent.getCurrentDat());  //REM logs
                        setIsLoding(false);
                        timber.log.Timber.d("Success Response : " + updateResponse.getStatus());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        appParamsBuilder.STATUS("failed");
                        if (throwable != null && throwable.getMessage() != null) {
                            String code = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (throwable instanceof ASDKException) {
                                code = ((ASDKException) throwable).getCode();
                            }
                            appParamsBuilder.SYSTEM_MESSAGE(code);
                            appParamsBuilder.USER_MESSAGE(throwable.getMessage());
                        }
                        GenerateRemReport.setPrimaryAppParams(appParamsBuilder.build());
                        GenerateRemReport.generateRemReport(activity.getApplicationContext(), datAgent.getCurrentDat());  //REM logs
                        setIsLoding(false);
                        // Failures are only logged and reported; nothing is posted to
                        // successResponse or errorMessage, so the UI sees only loading end.
                        timber.log.Timber.d("Success Response : " + throwable.getMessage());
                    }
                }));
    }

    public void validatePushRequest(final String requestId, String[] flowString) {
        setIsLoding(true);
        appParamsBuilder.
                FLOW("bio_push").AUTH_PARAMS(RunTimeVariables.getInstance().getOauthParams()).FLOW_COMPONENT("login")
                .SSO_TTL_REMAINING(((PushService) bioAuthProvider).getSsoSessionTTL()).TRANS_ID(RunTimeVariables.getInstance().getTransId());
        disposables.add(datAgent.getDat().take(1)
                .map(new Function<DatResponse, String>() {
                    @Override
                    public String apply(DatResponse datResponse) {
                        return datResponse.getDatToken();
                    }
                })
                .flatMap(new Function<String, ObservableSource<PushRequestResponse>>() {
                    @Override
                    public ObservableSource<PushRequestResponse> apply(String datToken) throws ASDKException {
                        appParamsBuilder.LOGIN_ID(new AuthPreferences(activity.getApplicationContext()).get("com.valsaro.userId"));
                        GenerateRemReport.setStartTime(NetworkTime.getInstance(activity.getApplicationContext()).getCurrentTimeFromNetwork()); // REM log
                        return bioAuthProvider.validatePushRequestId(datToken, requestId);
                    }
                }).doOnNext(new Consumer<PushRequestResponse>() {
                    @Override
                    public void accept(PushRequestResponse push) throws Exception {
                        appParamsBuilder.STATUS("success");
                        GenerateRemReport.setPrimaryAppParams(appParamsBuilder.build());
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        appParamsBuilder.STATUS("failed");
                        if (throwable != null && throwable.getMessage() != null) {
                            String code = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (throwable instanceof ASDKException) {
                                code = ((ASDKException) throwable).getCode();
                            }
                            appParamsBuilder.SYSTEM_MESSAGE(code);
                            appParamsBuilder.USER_MESSAGE(throwable.getMessage());
                        }
                        GenerateRemReport.setPrimaryAppParams(appParamsBuilder.build());
                        GenerateRemReport.generateRemReport(activity.getApplicationContext(), datAgent.getCurrentDat());
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<PushRequestResponse>() {
                    @Override
                    public void accept(PushRequestResponse pushResponse) throws Exception {
                        timber.log.Timber.d("Request Response : " + pushResponse.getStatusDescription());
                        // If this throws, for example an ASDKException from authorizeOrFail,
                        // RxJava routes it to the error consumer below, which stops loading and
                        // posts "failure".
                        handlePushRequestResponse(pushResponse, flowString);
                        setIsLoding(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        setIsLoding(false);
                        successResponse.postValue(new BioResponse("failure"));
                    }
                }));
    }
}
