/*
 * Sets up a process-wide agent that first gets a DAT token and then runs an activation code flow
 * whose status results come back through a stored emitter. getInstance writes the environment and
 * client id into RunTimeVariables, rebuilds the shared preferences and DAT agent in static fields,
 * and fetches a token before creating the single instance. getTokenWithTokenConfigurator opens the
 * activation code screen and requests a code; the screen's result later arrives through
 * returnStatusResponse, which pushes it to the saved emitter. logout clears the stored session
 * token and sends a report through TokenRemReport. The static helpers such as fetchDat and
 * getCurrentDat read fields that getInstance or the constructor set, so one of those must run
 * first.
 */
package com.valsaro.tvisionsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.TMOErrorNoEnvironmentSet;
import com.valsaro.exceptionhandlersdk.exception.system.ParseException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.tvisionsdk.activationcode.ActivationCodeAgent;
import com.valsaro.tvisionsdk.activationcode.ActivationCodeAgentImpl;
import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeResponse;
import com.valsaro.tvisionsdk.activationcode.models.AgentConfigurator;
import com.valsaro.tvisionsdk.activationcode.view.ActivationCodeActivity;
import com.valsaro.tvisionsdk.activationstatus.models.ActivationStatusResponse;
import com.valsaro.tvisionsdk.utils.TVisionPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import static io.reactivex.schedulers.Schedulers.io;

import timber.log.Timber;

public class TMOAgentImpl implements TMOAgent {

    public static final String EMPTY_STRING = "";

    /**
     * Shared by every instance and static helper; it is replaced on each getInstance call or
     * constructor run, so later reads use the most recent context.
     */
    public static TVisionPrefs tokenTVisionPrefs = null;
    /**
     * Holds the single agent created in getInstance; it stays set until setInstance replaces it.
     */
    public static TMOAgentImpl instance;
    /**
     * Rebuilt on each getInstance call and constructor run, each time with a new random
     * transaction id.
     */
    public static DatSdkAgent datSdkAgent;

    /**
     * Holds the emitter of the most recent subscription to getTokenWithTokenConfigurator;
     * returnStatusResponse and the activation error handler deliver to it.
     */
    public ObservableEmitter<ActivationStatusResponse> statusResponseEmitter;
    /**
     * Created in getInstance and set to null by disconnect; getRetryDat adds to it, so it relies
     * on getInstance having run since the last disconnect.
     */
    public static CompositeDisposable disposables;
    public Observable<ActivationStatusResponse> activationStatusObservable;
    public ActivationStatusResponse statusResponse;
    public Context context;

    public static RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();

    /**
     * Repeats the configuration steps from getInstance, so a direct construction leaves the same
     * static state even when getInstance was never called.
     */
    public TMOAgentImpl(Context context, AgentConfigurator configurator) throws ASDKException {
        runTimeVariables.setEnvironment(configurator.getEnvironment().toUpperCase());
        runTimeVariables.setClientId(configurator.getClientId());
        this.context = context;
        tokenTVisionPrefs = new TVisionPrefs(context);
        // A null device id or FCM id is stored as an empty string, so later reads of these keys
        // get "" rather than a missing value.
        tokenTVisionPrefs.store("com.valsaro.prefsDeviceID",
                configurator.getDeviceId() != null ? configurator.getDeviceId() : EMPTY_STRING);
        tokenTVisionPrefs.store("com.valsaro.prefsFcmID",
                configurator.getFcmId() != null ? configurator.getFcmId() : EMPTY_STRING);
        // The DAT agent is built from the RunTimeVariables values set just above, so the
        // environment and client id have to be stored first.
        datSdkAgent = createDatSdkAgent(context);

        // Construction fails only when the device is offline and no DAT is cached; either a
        // network or a cached token is enough to proceed.
        if (!NetworkUtils.getInstance(context).isNetworkAvailable() &&
                (getCurrentDat() == null || getCurrentDat().isEmpty())) {

            throw ExceptionHandler.getInstance().getSystemException(
                    ExceptionCode.TMO_ERROR_NO_INTERNET_CONNECTION,
                    ExceptionCode.TMO_ERROR_NO_INTERNET_CONNECTION.error_description);
        }
    }

    public static TMOAgentImpl getStaticInstance() {
        return instance;
    }

    /**
     * Returns the value it stores, which lets the flatMap in getInstance set and use the instance
     * in one step.
     */
    public static TMOAgentImpl setInstance(TMOAgentImpl tmoAgentImpl) {
        instance = tmoAgentImpl;
        return instance;
    }

    /**
     * A static way to set the per-instance status response; logout uses it to clear the response
     * to null.
     */
    public static ActivationStatusResponse setStatusResponse(
            TMOAgentImpl tmoAgentImpl,
            ActivationStatusResponse activationStatusResponse) {
        tmoAgentImpl.statusResponse = activationStatusResponse;
        return activationStatusResponse;
    }

    public static ObservableEmitter setStatusEmitter(TMOAgentImpl tmoAgentImpl, ObservableEmitter statusEmitter) {
        tmoAgentImpl.statusResponseEmitter = statusEmitter;
        return statusEmitter;
    }

    public static ObservableEmitter getStatusEmitter(TMOAgentImpl tmoAgentImpl) {
        return tmoAgentImpl.statusResponseEmitter;
    }

    /**
     * Returns the raw type, so callers must cast items to DatResponse.
     */
    public static Observable getDatStream() {
        return fetchDat();
    }

    public static Context getContext(TMOAgentImpl tmoAgent) {
        return tmoAgent.context;
    }


    /**
     * Stream which emits a {@link DatResponse} from the DAT agent
     */
    public static Observable<DatResponse> fetchDat() {
        // Calling this before getInstance or the constructor has set datSdkAgent fails, because
        // the field is still null.
        return datSdkAgent.getDat();
    }

    /**
     * Reads the token stored by getInstance; this returns null or "" when no token has been saved,
     * and the offline checks treat both as "no cached DAT".
     */
    public static String getCurrentDat() throws ASDKException {
        return tokenTVisionPrefs.get("com.valsaro.prefsDat");
    }

    /**
     * Fetches and stores a DAT token, then creates the agent instance if it does not exist yet
     *
     * @param context
     */
    public static Observable<TMOAgentImpl> getInstance(Context context, AgentConfigurator configurator) {

        // Everything up to the returned Observable runs right away on the calling thread, so the
        // network check and the preference writes happen at call time, not at subscription.
        try {
            runTimeVariables.setEnvironment(configurator.getEnvironment().toUpperCase());
            runTimeVariables.setClientId(configurator.getClientId());

            // Each call replaces the disposables container, so any earlier container left
            // undisposed is no longer reachable through this field.
            disposables = new CompositeDisposable();
            tokenTVisionPrefs = new TVisionPrefs(context);
            tokenTVisionPrefs.store("com.valsaro.prefsDeviceID",
                    configurator.getDeviceId() != null ? configurator.getDeviceId() : EMPTY_STRING);
            tokenTVisionPrefs.store("com.valsaro.prefsFcmID",
                    configurator.getFcmId() != null ? configurator.getFcmId() : EMPTY_STRING);
            datSdkAgent = createDatSdkAgent(context);

            // The same rule as in the constructor: this fails early only when the device is both
            // offline and has no cached DAT.
            if (!NetworkUtils.getInstance(context).isNetworkAvailable() &&
                    (getCurrentDat() == null || getCurrentDat().isEmpty())) {

                throw ExceptionHandler.getInstance().getSystemException(
                        ExceptionCode.TMO_ERROR_NO_INTERNET_CONNECTION,
                        ExceptionCode.TMO_ERROR_NO_INTERNET_CONNECTION.error_description);
            }

            // Only the first DatResponse is used (take(1)). A success stores and emits the new
            // token. Error code "3000" falls back to the cached token. Any other failure, or a
            // stream error, ends the chain with "Agent is not initialized".
            return Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) {

                    getDatStream().take(1)
                            .subscribe(new Consumer<DatResponse>() {
                                @Override
                                public void accept(DatResponse response) throws ASDKException {
                                    if (response.isSuccess()) {
                                        Timber.d("AsdkImpl: DAT Token received");
                                        // The key prefix is set to the current environment before
                                        // the store, so tokens for different environments are kept
                                        // under separate keys.
                                        tokenTVisionPrefs.setKeyPrefix(
                                                RunTimeVariables.getInstance().getEnvironment());
                                        tokenTVisionPrefs.store("com.valsaro.prefsDat",
                                                response.getDatToken());

                                        emitter.onNext(response.getDatToken());
                                    } else {
                                        // Example: an offline DAT fetch that reports code "3000"
                                        // still lets initialization go on with the token from a
                                        // previous run.
                                        if (response.getASDKException().getCode()
                                                .equals("3000")
                                        ) {
                                            emitter.onNext(getCurrentDat());
                                        } else {
                                            emitter.onError(
                                                    new ASDKException("Error",
                                                            "Agent is not initialized"));
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    Timber.e(throwable.getMessage());

                                    // The original throwable is only logged; subscribers receive a
                                    // generic initialization error instead.
                                    emitter.onError(
                                            new ASDKException("Error", "Agent is not initialized"));
                                }
                            });

                }
            }).flatMap(new Function<String, ObservableSource<TMOAgentImpl>>() {
                @Override
                public ObservableSource<TMOAgentImpl> apply(String response)
                        throws ASDKException {
                    // The instance is created only once. Later getInstance calls refresh the
                    // static configuration and token but return the first instance, with its
                    // original context.
                    if (getStaticInstance() == null) {
                        setInstance(new TMOAgentImpl(context, configurator));
                    }
                    return Observable.just(
                            getStaticInstance());
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    Timber.e(throwable.getLocalizedMessage());
                }
            });

        } catch (ASDKException e) {
            // The ASDKException is wrapped as the cause of a plain Throwable, so subscribers must
            // read getCause() to reach the code.
            return Observable.error(new Throwable(e));
        }

    }

    /**
     * Provides the already created instance
     */
    public static TMOAgentImpl getInstanceIfCreated() {
        return instance;
    }

    /**
     * Creates the {@link DatSdkAgent} for Authentication
     *
     * @throws ASDKException
     */
    public static DatSdkAgent createDatSdkAgent(Context context) throws ASDKException {
        // A new random transaction id is used for each agent built, so each getInstance call
        // starts a separate DAT transaction.
        return new DatSdkAgentImpl.DatAgentBuilder()
                .setClientId(RunTimeVariables.getInstance().getClientId())
                .setContext(context)
                .setEnvironment(RunTimeVariables.getInstance().getEnvironment())
                .setTransId(UUID.randomUUID().toString())
                .build();
    }

    /**
     * Disconnects the DatSdkAgent and clears the pending subscriptions if present
     */
    @Override
    public void disconnect() {
        // The DAT agent is disconnected even when disposables is already null, such as after a
        // second disconnect call.
        datSdkAgent.disconnect();
        if (disposables != null) {
            // dispose cancels the tracked subscriptions, and the field is then set to null, so
            // getRetryDat cannot be used again until getInstance creates a new container.
            disposables.dispose();
            disposables.clear();
            disposables = null;
        }
    }

    /**
     * Fetches a fresh DAT, stores it under the environment prefix, and then requests an activation
     * code with the given options. The result is only logged and does not reach the status
     * emitter.
     */
    public void getRetryDat(final Map<String, String> options) throws ASDKException {
        try{
            // The subscription is added to disposables, so disconnect cancels it along with any
            // other pending work.
            disposables.add(fetchDat()
                    .take(1)
                    .map(new Function<DatResponse, String>() {
                        @Override
                        public String apply(DatResponse response)
                                throws ASDKException {
                            tokenTVisionPrefs.setKeyPrefix(
                                    RunTimeVariables.getInstance().getEnvironment());
                            tokenTVisionPrefs
                                    .store("com.valsaro.prefsDat", response.getDatToken());
                            return response.getDatToken();

                        }
                    })
                    .flatMap(new Function<String, ObservableSource<ActivationCodeResponse>>() {
                        @Override
                        public ObservableSource<ActivationCodeResponse> apply(String datToken)
                                throws ASDKException {
                            // The new token is not passed on; the activation code request runs
                            // with the agent's context and the caller's options.
                            return new ActivationCodeAgentImpl()
                                    .setContext(getContext(TMOAgentImpl.this))
                                    .getActivationCode(options);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<ActivationCodeResponse>() {
                                @Override
                                public void accept(
                                        ActivationCodeResponse activationStatusResponse) {
                                    Timber.e("ActivationStatusResponse %s",
                                            activationStatusResponse.getResult().toString());
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    Timber.e("ActivationStatusResponse Error %s",
                                            throwable.getMessage());
                                }
                            }));}
        catch (Exception e){
            // Any exception raised while building or subscribing this chain, including when
            // disposables is null, surfaces as a NO_DEVICE_AUTH_TOKEN system exception with a
            // fixed message.
            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NO_DEVICE_AUTH_TOKEN,
                            "Unable to generate DAT");

        }

    }

    public ObservableEmitter<ActivationStatusResponse> getStatusResponseEmitter() {
        return statusResponseEmitter;
    }

    public void setStatusResponseEmitter(
            ObservableEmitter<ActivationStatusResponse> statusResponseEmitter) {
        this.statusResponseEmitter = statusResponseEmitter;
    }

    @Override
    public Observable<ActivationStatusResponse> getTokenWithTokenConfigurator() {

        return getTokenWithTokenConfigurator(new HashMap<String, String>());
    }

    @Override
    public Observable<ActivationStatusResponse> getTokenWithTokenConfigurator(
            final Map<String, String> params) {

        // The Observable is cold: each subscription runs the whole flow again and replaces the
        // saved emitter. The work is subscribed on the io scheduler, and results are observed on
        // the main thread.
        activationStatusObservable = Observable.create(new ObservableOnSubscribe<ActivationStatusResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<ActivationStatusResponse> emitter)
                    throws Exception {

                try {
                    // The emitter is saved before any check, so returnStatusResponse can reach
                    // this subscriber even when the setup later fails.
                    setStatusEmitter(TMOAgentImpl.this, emitter);

                    // Unlike getInstance, a cached DAT does not help here; the activation flow
                    // needs a live connection.
                    if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
                        throw ExceptionHandler.getInstance()
                                .getSystemException(
                                        ExceptionCode.TMO_ERROR_NO_INTERNET_CONNECTION,
                                        ExceptionCode.TMO_ERROR_NO_INTERNET_CONNECTION.error_description);
                    }

                    // A ParseException from this lookup is mapped in the catch below to a "no
                    // environment set" error that names the configured environment.
                    EnvironmentSdkImpl environmentSdkImpl = EnvironmentSdkImpl.INSTANCE;
                    environmentSdkImpl
                            .getEnvironmentConfig(
                                    RunTimeVariables.getInstance().getEnvironment(),
                                    "");

                    // The activation code screen opens before the code request is made; the screen
                    // then reports its outcome through returnStatusResponse.
                    ActivationCodeActivity.startActivationCodeActivity(
                            getContext(TMOAgentImpl.this), null,
                            true);

                    ActivationCodeAgent activationCodeAgent = new ActivationCodeAgentImpl()
                            .setContext(getContext(TMOAgentImpl.this));
                    // TokenRemReport only keeps the first start time until a report resets it, so
                    // repeated starts do not move the transaction start.
                    TokenRemReport.getInstance().setTransStartTime(System.currentTimeMillis());

                    // A successful code response is only logged. Status responses reach
                    // subscribers solely through returnStatusResponse.
                    activationCodeAgent.getActivationCode(params)
                            .subscribe(new Consumer<ActivationCodeResponse>() {
                                           @Override
                                           public void accept(
                                                   ActivationCodeResponse activationCodeResponse)
                                                   throws Exception {
                                               Log.d("TOKEN_CONFIGURATOR",
                                                       "" + activationCodeResponse.getResult()
                                                               .toString());
                                               Timber.d(
                                                       "ActivationWorker --> TMOAgentImpl success" +
                                                               activationCodeResponse.getResult()
                                                                       .toString());
                                           }
                                       },
                                    new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // On failure the screen is closed first, and the error
                                            // then goes to the saved emitter, which belongs to the
                                            // latest subscriber.
                                            ActivationCodeActivity
                                                    .finishActivationCodeActivity();
                                            Timber.d(throwable.getMessage());
                                            if (getStatusEmitter(TMOAgentImpl.this) != null) {
                                                getStatusEmitter(TMOAgentImpl.this).onError(throwable);
                                            }
                                        }
                                    }
                            );
                } catch (ASDKException e) {
                    // Other ASDKExceptions, such as the no-internet error thrown above, are passed
                    // to this subscription's emitter unchanged.
                    if (e instanceof ParseException) {
                        e = new TMOErrorNoEnvironmentSet(
                                ExceptionCode.TMO_ERROR_NO_ENVIRONMENT_SET.error_description +
                                        " " +
                                        RunTimeVariables.getInstance().getEnvironment());
                        emitter.onError(e);

                    } else {
                        emitter.onError(e);

                    }

                }

            }
        }).subscribeOn(io()).observeOn(AndroidSchedulers.mainThread());
        return activationStatusObservable;
    }

    @Override
    public Observable<Boolean> logout(final Context context) {
        System.currentTimeMillis();
        // The check and removal run at subscription time, so calling logout without subscribing
        // does nothing.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter)
                    throws ASDKException {

                // Logout needs a non-empty stored session token; when tokenTVisionPrefs was never
                // created, or the token is null or "", the subscriber gets "Session not
                // initialized".
                if (tokenTVisionPrefs != null && tokenTVisionPrefs.get("com.valsaro.tvisionsdk_token") != null && !TextUtils.isEmpty(tokenTVisionPrefs.get("com.valsaro.tvisionsdk_token"))) {
                    tokenTVisionPrefs.remove(
                            "com.valsaro.tvisionsdk_token");
                    // Clearing the cached status response means a later status has to arrive
                    // through returnStatusResponse again.
                    setStatusResponse(TMOAgentImpl.this, null);
                    TokenRemReport.getInstance()
                            .setStatus("SUCCESS".toLowerCase());
                    TokenRemReport.getInstance().setTransApiRoute("Logout");
                    // The report is sent with the current DAT. Because TokenRemReport skips
                    // sending once a report has gone out, this reports only if no earlier report
                    // has been sent.
                    TokenRemReport.getInstance()
                            .generateTokenRemReport(context, getCurrentDat());
                    observableEmitter.onNext(true);
                }else {
                    observableEmitter.onError(new ASDKException("Session not initialized"));
                }

            }
        });
    }

    /**
     * The response is always cached, but it is pushed only when a subscriber's emitter exists and
     * the response is not null; a null response just clears the cache.
     */
    public void returnStatusResponse(ActivationStatusResponse statusResponse) {
        this.statusResponse = statusResponse;
        if (statusResponseEmitter != null && statusResponse != null) {
            // The activation screen is closed before the emission, so subscribers get the status
            // after the screen is gone.
            ActivationCodeActivity.finishActivationCodeActivity();
            statusResponseEmitter.onNext(statusResponse);
        }
    }

}
