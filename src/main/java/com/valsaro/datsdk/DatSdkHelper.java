/*
 * Gets a DAT token for one token type chosen by a subclass, either by reusing the stored token or
 * by running registration and token HTTP calls as RxJava chains. fetchDatResponse is the entry
 * point: it gets network time, checks connectivity, then picks reuse, a token call or registration
 * based on the stored token and server public key. It wraps the token with the session actions
 * gathered along the way. registerDat stores the server key and then chains requestDatToken, which
 * by default is fetchNewDat; fetchNewDat stores the token under getDatPrefsKey. Every instance
 * shares the RunTimeVariables values, the static SIM receiver and the static retry counter.
 */
package com.valsaro.datsdk;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Pair;

import app.dat.service.SimStateReceiver;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.ntp.TimeInfo;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.datsdk.apiCalls.DoDatInitRegistrationCall;
import com.valsaro.datsdk.apiCalls.DoDatV2Call;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.datsdk.utils.Prefs;
import com.valsaro.datsdk.worker.NoNetworkDatWorker;
import com.valsaro.environmentsdk.EnvironmentSdkAgent;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException;
import com.valsaro.exceptionhandlersdk.exception.custom.NoNetworkException;
import com.valsaro.exceptionhandlersdk.exception.service.BadRequestException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.popsigning.KeyAgent;
import com.valsaro.popsigning.KeyAgentImpl;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.remmodule.PrimaryAppParams;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;

public abstract class DatSdkHelper {

    public static final String REQUEST_POST = "POST";
    /**
     * Encoding name passed to encodeDHPublicKey when a key error forces re-registration in
     * fetchNewDat.
     */
    public static final String DAT_KEY_ENCODING = "NODE_JS_COMPATIBLE";
    public static final String DAT_ENCRYPTION_ALGO = "AES-256-CBC";
    public static final String KEY_ALIAS = "asdk_dat_key";
    /**
     * Keys into the environment config; fetchNewDat and registerDat look them up to record each
     * call's apiRoute in its session action.
     */
    public static final String API_DAT_TOKEN = "API_DAT_TOKEN";
    public static final String API_DAT_INIT_REG = "API_DAT_INIT_REG";
    public static final String CONTENT_TYPE_KEY = "Content-Type";
    public static final String CONTENT_TYPE_VALUE = "application/json";

    /**
     * Static, so one receiver serves the whole process; it is created at most once, by the first
     * helper whose client id matches, and initialize and disconnect register and unregister it on
     * each helper's own context.
     */
    private static SimStateReceiver simChangeReceiver;

    /**
     * Substrings searched for in the server's error_code value; either one makes fetchNewDat drop
     * the stored keys and tokens and register again.
     */
    private String decryptErrorMessage = "DECRYPT_ERROR";
    private String recordNotFoundMessage = "RECORD_NOT_FOUND";
    /**
     * Static count of re-registrations after a key error, shared by every instance; retryDatOrFail
     * allows three before giving up, and a successful token call in fetchNewDat sets it back to 0.
     */
    private static int retryCount = 0;

    /**
     * Text looked for in a bad-request message; fetchNewDat parses the message as JSON only when
     * it contains this key.
     */
    public String errorCodeKey = "error_code";
    public String errorDescriptionKey = "error_description";

    /**
     * Seconds that registerDat waits, on singleScheduler, before its error handler chooses between
     * recovery and passing the error on.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private int retryDelaySeconds = 2;

    /**
     * RxJava's shared single thread; fetchDatResponse observes network time on it and
     * registerDat's retry timer fires on it.
     */
    private Scheduler singleScheduler = Schedulers.single();

    /**
     * Thread owned by this helper and used through singleThreadScheduler for the token call
     * chained after registration and for fetchNewDat's error handling; release shuts it down.
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private Scheduler singleThreadScheduler = Schedulers.from(singleThreadExecutor);

    public Prefs prefs;
    public Context context;
    public NetworkTime networkTime;
    public EnvironmentSdkAgent environmentSdk;
    /**
     * Session actions recorded by registerDat and fetchNewDat; fetchDatResponse copies them into
     * the DatResponse and clears the list, so each response carries only the calls made since the
     * previous one.
     */
    public List<SessionAction> sessionActions;


    /**
     * Each of the four arguments must be non-null, and the three strings non-empty, or a
     * NULL_VALUE system exception is thrown before any state is set.
     */
    public DatSdkHelper(Context context, String environment, String clientId, String transId)
            throws ASDKException {

        if (context == null) {
            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
        }
        if (environment == null || environment.isEmpty()) {
            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "Environment is missing");
        }
        if (clientId == null || clientId.isEmpty()) {
            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "Client id is missing");
        }
        if (transId == null || transId.isEmpty()) {
            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "Transaction id is missing");
        }

        this.context = context;

        sessionActions = new ArrayList<>();

        // Environment, client id and transaction id live in the RunTimeVariables singleton rather
        // than in this object, so the getters below return whatever the most recently constructed
        // helper set.
        RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
        runTimeVariables.setEnvironment(environment);
        runTimeVariables.setClientId(clientId);
        runTimeVariables.setTransId(transId);

        prefs = Prefs.getInstance(context);
        networkTime = NetworkTime.getInstance(context);

        KeyAgentImpl.getInstance().getKeyPair(context);
        environmentSdk = EnvironmentSdkImpl.INSTANCE;
        NetH.INSTANCE.setContext(this.context);

        // Only these clients listen for SIM changes
        if (simChangeReceiver == null
                && (RunTimeVariables.getInstance().getClientId()
                .equals("YOUR_CLIENT_ID_1")
                || RunTimeVariables.getInstance().getClientId()
                .equals("YOUR_CLIENT_ID_2"))) {
            // Only the first matching helper creates and registers the receiver; later helpers see
            // it non-null and skip this block, even for the same client ids.
            simChangeReceiver = new SimStateReceiver();
            registerSimChangeReceiver();
        }
    }

    /**
     * Token type code passed to DoDatV2Call, to DatUtils.getDatTypeString for logging, and to
     * NoNetworkDatWorker when a fetch fails for lack of network.
     */
    public abstract int getDatType();

    public abstract String getStartActionPerformed();

    public abstract String getInitRegActionPerformed();

    public abstract String getDatCallActionPerformed();

    /**
     * Prefs key under which this subclass's token is read and stored; fetchDatResponse,
     * getStoredDat and fetchNewDat all use it.
     */
    public abstract String getDatPrefsKey();

    /**
     * Registers the static receiver for SIM_STATE_CHANGED broadcasts on this helper's context; the
     * callers check first that the receiver exists.
     */
    public void registerSimChangeReceiver() {
        IntentFilter simIntentFilter = new IntentFilter();
        simIntentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        context.registerReceiver(simChangeReceiver, simIntentFilter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered on
     * that context; ignoring it lets disconnect run more than once or without a prior
     * registration.
     */
    public void unregisterSimChangeReceiver2() {
        Timber.d("SimChangeReceiver " + "unregisterSimChangeReceiver()");
        try {
            this.context.unregisterReceiver(DatSdkHelper.simChangeReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Registers the SIM change receiver again, where this client listens for SIM changes.
     */
    public void initialize() {
        // The check is on the static field, so once any earlier helper created the receiver, this
        // helper registers it too, whatever its own client id.
        if (simChangeReceiver != null) {
            registerSimChangeReceiver();
        }
    }

    /**
     * Only unregisters the SIM receiver and leaves the executor and context in place, unlike
     * release.
     */
    public void disconnect() {
        unregisterSimChangeReceiver2();
    }

    /**
     * The token call of fetchDatResponse and registerDat. Subclasses put their own steps before
     * it (EnrichedDatHelper posts the network details first).
     */
    public Observable<String> requestDatToken() {
        // The base version goes straight to the token request, so here registration and the
        // DAT_CALL branch end in the same call.
        return fetchNewDat();
    }

    public String getClientId() {
        return RunTimeVariables.getInstance().getClientId();
    }

    public Context getContext() {
        return context;
    }

    public Prefs getDatPrefs() {
        return prefs;
    }

    /**
     * May return null or an empty string when no token is stored; registerDat's
     * duplicate-operation recovery checks both before reusing it.
     */
    public String getStoredDat() throws ASDKException {
        return prefs.get(getDatPrefsKey());
    }

    public String getEnvironment() {
        return RunTimeVariables.getInstance().getEnvironment();
    }

    public String getTransId() {
        return RunTimeVariables.getInstance().getTransId();
    }

    /**
     * Must be the last call: the fetch chains use context, and an ExecutorService rejects tasks
     * sent to it after shutdown.
     */
    public void release() {
        context = null;
        singleThreadExecutor.shutdown();
    }


    /*
     * Returns the stored DAT while it is still valid; otherwise registers or
     * fetches a new one, stores it and reports the result.
     */
    public Observable<DatResponse> fetchDatResponse() {
        // One builder is shared by the doOnNext and the success map, so the FLOW, component and
        // auth params set before the call are still present when STATUS is added.
        final PrimaryAppParams.Builder paramsBuilder = new PrimaryAppParams.Builder();
        Observable<DatResponse> response = networkTime.fetchNetworkTimeObservable()
                .observeOn(singleScheduler)
                .doOnNext(new Consumer<TimeInfo>() {
                    @Override
                    public void accept(TimeInfo time) throws Exception {
                        // Either the device reports no network or the network-time lookup itself
                        // failed with NoNetworkException; both raise a NO_NETWORK custom exception
                        // that ends the chain before any token logic runs.
                        if (!NetworkUtils.getInstance(context).isNetworkAvailable()
                                || (time.getException() != null
                                && time.getException() instanceof NoNetworkException)) {
                            throw ExceptionHandler.getInstance()
                                    .getCustomException(ExceptionCode.NO_NETWORK,
                                            ExceptionCode.NO_NETWORK.error_description);
                        }
                        // The SIM line number is stored on every attempt, before the token
                        // decision, so it is refreshed even when the stored token is reused.
                        prefs.store("com.valsaro.datsdk_sim_msisdn", DatUtils.getLine1Number(context));
                        HashMap<String, String> regDetails = new HashMap<>();
                        regDetails.put("client_id", RunTimeVariables.getInstance().getClientId());
                        paramsBuilder.FLOW("dat_token")
                                .FLOW_COMPONENT("dat")
                                .AUTH_PARAMS(regDetails);

                        // The report's start time is the network time from TimeInfo, not the
                        // device clock.
                        GenerateRemReport.setStartTime(time.getTime());
                        GenerateRemReport.setPrimaryAppParams(paramsBuilder.build());
                    }
                })
                .map(new Function<TimeInfo, androidx.core.util.Pair<DatStatus, String>>() {
                    @Override
                    public androidx.core.util.Pair<DatStatus, String> apply(TimeInfo timeInfo) throws Exception {
                        // No stored token and no server key gives DAT_REGISTER; no token but a key
                        // gives DAT_CALL. A stored token for which DatUtils.isDATLessThanHour
                        // returns true also gives DAT_CALL; otherwise the result is EXIST with the
                        // stored token. For example, after a key error has cleared both prefs, the
                        // next fetch registers again.
                        String existingDat = prefs.get(getDatPrefsKey());
                        if (existingDat == null || existingDat.isEmpty()) {
                            String serverPubKey = prefs.get("com.valsaro.datsdk_server_pub_key");
                            if (serverPubKey == null || serverPubKey.isEmpty()) {
                                return new androidx.core.util.Pair<>(DatStatus.DAT_REGISTER, "");
                            } else {
                                return new androidx.core.util.Pair<>(DatStatus.DAT_CALL, "");
                            }

                        } else {
                            if (DatUtils.isDATLessThanHour(existingDat)) {
                                Timber.d("Existing DAT expired");
                                return new androidx.core.util.Pair<>(DatStatus.DAT_CALL, "");
                            } else {
                                Timber.d("Returns existing DAT");
                                return new androidx.core.util.Pair<>(DatStatus.EXIST, existingDat);
                            }
                        }
                    }
                })
                .flatMap(new Function<androidx.core.util.Pair<DatStatus, String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(androidx.core.util.Pair<DatStatus, String> pair) throws Exception {
                        // EXIST emits the stored token without any network call; the other two
                        // cases return the token or registration chains built below.
                        switch (pair.first) {
                            case EXIST:
                                return Observable.just(pair.second);
                            case DAT_CALL:
                                return requestDatToken();
                            case DAT_REGISTER:
                                return registerDat();
                            default:
                                return null;
                        }
                    }
                })
                .map(new Function<String, DatResponse>() {
                    @Override
                    public DatResponse apply(String dat) throws Exception {
                        // Runs for reused and new tokens alike, so each emitted token produces a
                        // report marked success.
                        paramsBuilder.STATUS("success");
                        GenerateRemReport.setPrimaryAppParams(paramsBuilder.build());
                        GenerateRemReport.generateRemReport(context, dat);

                        // The list is copied before the clear; otherwise the DatResponse would
                        // hold the same list, emptied on the next line.
                        DatResponse datResponse = new DatResponse(dat,
                                new ArrayList<>(sessionActions));
                        sessionActions.clear();
                        return datResponse;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // doOnError only observes, so the error still reaches the subscriber; a
                        // no-network failure also schedules NoNetworkDatWorker with this helper's
                        // environment, ids and token type.
                        if (throwable instanceof NoNetworkException) {
                            NoNetworkDatWorker.startNoNetworkDatWorker(getContext(),
                                    getEnvironment(), getClientId(), getTransId(), getDatType());
                        }
                    }
                });

        return response;
    }

    /**
     * Initial registration. A 200 response stores the server public key from "DAT_PK" and chains
     * requestDatToken on the dedicated thread. Any other status becomes a service exception chosen by
     * the status code.
     */
    public Observable<String> registerDat() {
        // Collects route, provider, start and end times and HTTP status for this one registration
        // call; each registerDat call gets its own builder.
        final SessionAction.Builder action = new SessionAction.Builder();
        Observable response = networkTime.fetchNetworkTimeObservable()
                .map(new Function<TimeInfo, Pair<String, Response>>() {
                    @Override
                    public Pair<String, Response> apply(
                            TimeInfo timeInfo) throws Exception {

                        action.addExtraAction("apiRoute", environmentSdk
                                .getEnvironmentConfig(getEnvironment(), API_DAT_INIT_REG))
                                .addExtraAction("apiProvider", "dat")
                                .addTimestamp("apiStartTime", timeInfo.getTime());

                        // blockingFirst waits inside map for the registration call and takes its
                        // first emission: a pair of a string passed on to the report builder and
                        // the raw OkHttp response.
                        return DoDatInitRegistrationCall.get().call(context)
                                .blockingFirst();
                    }
                })
                .flatMap(new Function<Pair<String, Response>, Observable<String>>() {
                    @Override
                    public Observable<String> apply(Pair<String, Response> response)
                            throws Exception {
                        Response okHttpResponse = response.second;
                        int statusCode = okHttpResponse.code();
                        // The body is read once into a string; an OkHttp response body can be
                        // consumed only once, and the same string serves both the report and the
                        // JSON parse.
                        String jsonResponse = okHttpResponse.body().string();
                        action.addTimestamp("apiEndTime",
                                networkTime.getCurrentTimeFromNetwork())
                                .addExtraAction("apiHttpStatus", String.valueOf(statusCode));
                        SessionAction sessionAction = GenerateRemReport.buildApiResponseBody(action,
                                jsonResponse, response.first,
                                networkTime.getCurrentTimeFromNetwork());
                        // The session action is recorded before the status check, so failed calls
                        // also appear in the report and in the next DatResponse.
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(context, sessionAction);

                        // A 200 body must hold DAT_PK; if it is missing, the JSONException reaches
                        // the error handler below and is re-emitted after the delay.
                        if (statusCode == 200) {
                            JSONObject object = new JSONObject(jsonResponse);
                            prefs.store("com.valsaro.datsdk_server_pub_key", object.getString("DAT_PK"));
                            // The token request is subscribed on the helper's own thread, and its
                            // errors also flow into the onErrorResumeNext below.
                            return requestDatToken()
                                    .subscribeOn(singleThreadScheduler);
                        } else {
                            // The status is turned into its string, for example 400 into "400", to
                            // choose the ExceptionCode, and the HTTP reason phrase becomes the
                            // message.
                            return Observable.error(ExceptionHandler.getInstance()
                                    .getServiceException(ExceptionCode
                                                    .get(String.valueOf(statusCode)),
                                            okHttpResponse.message()));
                        }
                    }
                })
                .onErrorResumeNext(new Function<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> apply(
                            Throwable throwable) throws Exception {
                        // Every error, whatever its kind, waits retryDelaySeconds before being
                        // handled; with the default of 2, the subscriber sees a failure about two
                        // seconds late.
                        return Observable.timer(retryDelaySeconds, TimeUnit.SECONDS, singleScheduler)
                                .flatMap(new Function<Long, Observable<String>>() {
                                    @Override
                                    public Observable<String> apply(
                                            Long aLong) throws Exception {
                                        // A duplicate registration is settled by the stored token
                                        // if there is one, otherwise by calling fetchNewDat
                                        // directly rather than requestDatToken, so subclass steps
                                        // in requestDatToken do not run on this path.
                                        if (throwable instanceof DuplicateNetworkOperationException) {
                                            Timber.d("InitReg onErrorResumeNext");
                                            if (getStoredDat() != null && !getStoredDat().isEmpty()) {
                                                return Observable.just(getStoredDat());
                                            } else {
                                                return fetchNewDat();
                                            }
                                        } else {
                                            return Observable.error(throwable);
                                        }
                                    }
                                });
                    }
                });
        return response;
    }

    public Observable<String> fetchNewDat() {
        final SessionAction.Builder action = new SessionAction.Builder();
        // Readable name of the token type, used only in this method's log lines.
        String datType = DatUtils.getDatTypeString(getDatType());
        Timber.d("Attempt to fetch new %s token", datType);
        Observable response = networkTime.fetchNetworkTimeObservable()
                .map(new Function<TimeInfo, Pair<String, Response>>() {
                    @Override
                    public Pair<String, Response> apply(TimeInfo timeInfo) throws Exception {

                        action.addExtraAction("apiRoute", environmentSdk
                                .getEnvironmentConfig(getEnvironment(), API_DAT_TOKEN))
                                .addExtraAction("apiProvider", "dat")
                                .addTimestamp("apiStartTime", timeInfo.getTime());

                        // blockingFirst waits for the token call made with this helper's token
                        // type.
                        return DoDatV2Call.get().call(context, getDatType()).blockingFirst();

                    }
                })
                .flatMap(new Function<Pair<String, Response>, Observable<String>>() {
                    @Override
                    public Observable<String> apply(final Pair<String, Response> response) throws Exception {
                        Response okHttpResponse = response.second;
                        final int statusCode = okHttpResponse.code();
                        final String jsonResponse = okHttpResponse.body().string();
                        action.addTimestamp("apiEndTime",
                                networkTime.getCurrentTimeFromNetwork())
                                .addExtraAction("apiHttpStatus", String.valueOf(statusCode));
                        SessionAction sessionAction = GenerateRemReport.buildApiResponseBody(action,
                                jsonResponse, response.first,
                                networkTime.getCurrentTimeFromNetwork());
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(context, sessionAction);

                        // On 200 the token is the string under Device_Details; it is stored under
                        // getDatPrefsKey, and retryCount is reset so that a later key error gets
                        // three fresh registration attempts.
                        if (statusCode == 200) {
                            JSONObject object = new JSONObject(jsonResponse);
                            String newDAT = object.getString("Device_Details");
                            Timber.d("Received %s", datType);
                            prefs.store(getDatPrefsKey(), newDAT);
                            retryCount = 0;
                            return Observable.just(newDAT);
                        } else {
                            // The raw response body becomes the exception message, which the
                            // handler below parses for error_code.
                            return Observable.error(ExceptionHandler.getInstance()
                                    .getServiceException(ExceptionCode.get(String.valueOf(statusCode)),
                                            jsonResponse));
                        }
                    }
                })
                .observeOn(singleThreadScheduler)
                .onErrorResumeNext(new Function<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> apply(
                            Throwable throwable) throws Exception {
                        // A duplicate operation completes without emitting, so in fetchDatResponse
                        // the success map never runs and no DatResponse arrives.
                        if (throwable instanceof DuplicateNetworkOperationException) {
                            return Observable.empty();
                        } else if (throwable instanceof BadRequestException
                                && throwable.getMessage() != null
                                && throwable.getMessage().contains(errorCodeKey)) {
                            // The message is parsed as JSON; a message that contains error_code
                            // but is not valid JSON throws JSONException from this handler.
                            JSONObject jsonObject = new JSONObject(throwable.getMessage());
                            String errorCode = jsonObject.getString(errorCodeKey);
                            if (errorCode.contains(recordNotFoundMessage)
                                    || errorCode.contains(decryptErrorMessage)) {
                                // The device public key is encoded and saved in RunTimeVariables
                                // before clearAllKeyPair runs, so the saved encoding comes from
                                // the key pair in use when the error arrived.
                                KeyAgent keyAgent = KeyAgentImpl.getInstance();
                                RunTimeVariables.getInstance().setEncodeDevicePublicKey(
                                        keyAgent.encodeDHPublicKey(DAT_KEY_ENCODING));
                                keyAgent.clearAllKeyPair(context);
                                // Removing the server key and all three token keys, not only this
                                // subclass's, makes the next fetchDatResponse choose DAT_REGISTER,
                                // while retryDatOrFail registers at once.
                                prefs.remove("com.valsaro.datsdk_server_pub_key");
                                prefs.remove("com.valsaro.datsdk_dat_token");
                                prefs.remove("com.valsaro.datsdk_EnrichedToken");
                                prefs.remove("com.valsaro.datsdk_aka_dat_token");
                                return retryDatOrFail(throwable);
                            }
                        }
                        // Any other error, or a bad request with a different error code, passes
                        // through unchanged.
                        return Observable.error(throwable);
                    }
                });
        return response;
    }

    /**
     * Runs after the keys were cleared. While retryCount is below 3 it increments and registers
     * again, so successive calls see 0 to 1, 1 to 2 and 2 to 3, and the fourth consecutive key
     * error fails. On failure, a message such as
     * {"error_code":"DECRYPT_ERROR","error_description":"bad key"} becomes a new ASDKException
     * with the same code and the message "bad key".
     */
    private Observable<String> retryDatOrFail(Throwable throwable) throws JSONException {
        if (retryCount < 3) {
            retryCount++;
            return registerDat();
        }
        String errorDescription = throwable.getMessage();
        if (throwable instanceof ASDKException && errorDescription != null && errorDescription
                .contains("error_description")) {
            JSONObject jsonObject = new JSONObject(errorDescription);
            errorDescription = jsonObject.getString("error_description");
            ASDKException asdkException = new ASDKException(((ASDKException) throwable).getCode(),
                    errorDescription);
            return Observable.error(asdkException);
        }
        // Errors that are not ASDKException, or whose message lacks error_description, are
        // returned as they came.
        return Observable.error(throwable);
    }


}
