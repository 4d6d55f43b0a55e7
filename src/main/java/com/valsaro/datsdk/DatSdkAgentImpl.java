/*
 * Serves DAT tokens of three types from a process-wide singleton built through getInstance or
 * DatAgentBuilder: 1 held by LocalDatHelper, 2 by EnrichedDatHelper, 3 by AkaDatHelper. Each type
 * has its own PublishSubject, and all three forward into the combined datSubject. Every get method
 * first reuses a stored token that passes isDatUsable. Otherwise it fetches a new one and, for
 * each fetched response, schedules a WorkManager periodic refresh for that type. Failures become
 * DatResponse values carrying an ASDKException and are sent with onNext. disconnect tears
 * everything down and clears the singleton.
 */
package com.valsaro.datsdk;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;

import app.dat.service.EnrichedDatHelper;
import app.dat.service.LocalDatHelper;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.remmodule.GenerateRemReport;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class DatSdkAgentImpl implements DatSdkAgent {
    /**
     * Repeat interval in hours and flex window in minutes for the periodic refresh request.
     */
    private static final long DAT_REFRESH_REPEAT_INTERVAL = 23;
    /**
     * Milliseconds to wait before emitting a stored token; a fresh fetch is emitted with zero
     * delay.
     */
    private static final long EXISTING_DAT_RESPONSE_DELAY = 5;
    private static final long FLEX_INTERVAL_TIME = 60;
    private static final long MINIMUM_PERIODIC_TIME = 3600;
    /**
     * Prefix of the unique work name; the DAT type number is appended, giving one schedule per
     * type.
     */
    private static final String periodicWorkName = "asdk_dat_periodic_work";
    /**
     * Created and read under the class lock in getInstance, and cleared by disconnect.
     */
    private static DatSdkAgentImpl instance = null;
    private AkaDatHelper akaDatHelper;
    private PublishSubject<DatResponse> akaDatSubject;
    private CompositeDisposable disposables;
    private EnrichedDatHelper enrichedDatHelper;
    private PublishSubject<DatResponse> enrichedDatSubject;
    private LocalDatHelper localDatHelper;
    private PublishSubject<DatResponse> lDatSubject;

    /**
     * Combined stream: it receives every onNext of the three per-type subjects, plus getDat
     * responses of unrecognised type and getDat errors.
     */
    private PublishSubject<DatResponse> datSubject;

    /**
     * Runs only from getInstance while the class lock is held.
     */
    private DatSdkAgentImpl(Context context, String environment, String clientId, String transId) throws ASDKException {
        lDatSubject = PublishSubject.create();
        enrichedDatSubject = PublishSubject.create();
        akaDatSubject = PublishSubject.create();
        datSubject = PublishSubject.create();
        disposables = new CompositeDisposable();

        RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();

        // Sets a default SDK version only when none has been recorded, leaving a value set
        // elsewhere in place.
        if (runTimeVariables.getSdkVersion().isEmpty()) {
            runTimeVariables.setSdkVersion("1.0.6.11");
        }

        // Subscribing datSubject as an observer makes every emission on a per-type subject also
        // reach datSubject. This must happen before anything is emitted, because a PublishSubject
        // does not replay earlier items.
        lDatSubject.subscribe(datSubject);
        enrichedDatSubject.subscribe(datSubject);
        akaDatSubject.subscribe(datSubject);

        localDatHelper = new LocalDatHelper(context, environment, clientId, transId);
        enrichedDatHelper = new EnrichedDatHelper(context, environment, clientId, transId);
        akaDatHelper = new AkaDatHelper(context, environment, clientId, transId);
        enrichedDatHelper.startEnrichmentWorker();

        // The stored report is read before getDat runs. The first response to reach datSubject,
        // token or error, triggers sending it with that response's token, and take(1) ends the
        // subscription after that single item.
        String existingReportHolder = GenerateRemReport.getReportIfStored(context);
        getDat()
                .take(1)
                .subscribe(new Observer<DatResponse>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DatResponse datResponse) {
                        GenerateRemReport.sendRemReport(context, existingReportHolder, datResponse.getDatToken());
                    }

                });
    }

    /**
     * Enqueues a RefreshDatTokenWorker run for the given type every 23 hours with a 60-minute flex
     * window. Type 2, for example, gets the name "asdk_dat_periodic_work2", and REPLACE cancels
     * any existing schedule of that name. So each successful fetch restarts that type's cycle
     * instead of adding a second one.
     */
    private void schedulePeriodicRefresh(int datType) throws ASDKException {
        Timber.d("Initiating %s Refresh Service", DatUtils.getDatTypeString(datType));

        NetworkType requiredNetworkType = NetworkType.METERED;

        // Ensure network for Local DATs, otherwise will We be smart an only request on found metered networks
        if (datType == 1) {
            requiredNetworkType = NetworkType.CONNECTED;
        }

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(requiredNetworkType)
                .build();

        // The worker receives the type plus the client, environment and transaction ids, as held
        // in RunTimeVariables at scheduling time.
        Data.Builder inputDataBuilder = new Data.Builder().putInt("DatType", datType);

        inputDataBuilder.putString("ClientId", RunTimeVariables.getInstance().getClientId());
        inputDataBuilder.putString("Environment", RunTimeVariables.getInstance().getEnvironment());
        inputDataBuilder.putString("TransactionId", RunTimeVariables.getInstance().getTransId());

        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest
                .Builder(RefreshDatTokenWorker.class, DAT_REFRESH_REPEAT_INTERVAL, TimeUnit.HOURS, FLEX_INTERVAL_TIME, TimeUnit.MINUTES)
                .setInputData(inputDataBuilder.build())
                .setConstraints(constraints)
                .build();

        // localDatHelper supplies the Context for WorkManager whichever type is being scheduled.
        WorkManager.getInstance(localDatHelper.getContext())
                .enqueueUniquePeriodicWork(
                        periodicWorkName + datType,
                        ExistingPeriodicWorkPolicy.REPLACE,
                        periodicWorkRequest);
    }

    /**
     * A stored token is reused only when it is non-null, non-empty and DatUtils.isDATLessThanHour
     * returns false for it; anything else triggers a fresh fetch. An ASDKException thrown here is
     * caught by the calling get method and turned into an error observable.
     */
    private boolean isDatUsable(String dat) throws ASDKException {
        return dat != null && !dat.isEmpty() && !DatUtils.isDATLessThanHour(dat);
    }

    /**
     * Adapters for doOnNext and subscribe; the schedule variants ignore their response argument.
     */
    private void scheduleAkaRefresh(DatResponse response) throws Exception {
        schedulePeriodicRefresh(3);
    }

    private void emitAkaResponse(DatResponse response) throws Exception {
        akaDatSubject.onNext(response);
    }

    /**
     * AKA failures are wrapped in a DatResponse and sent with onNext, so an error never terminates
     * akaDatSubject or the datSubject it feeds.
     */
    private void emitAkaError(Throwable e) throws Exception {
        akaDatSubject.onNext(new DatResponse(DatUtils.getASDKExceptionFromThrowable(e)));
    }

    /**
     * Each call updates the stored environment when a non-null, different value is passed, even if
     * the agent already exists. Context, clientId and transId matter only on the call that creates
     * the agent.
     */
    public static DatSdkAgentImpl getInstance(Context context, String environment, String clientId, String transId) throws ASDKException {
        synchronized (DatSdkAgentImpl.class) {
            if (environment != null && !environment.equals(RunTimeVariables.getInstance().getEnvironment())) {
                RunTimeVariables.getInstance().setEnvironment(environment);
            }

            if (instance == null) {
                Timber.d("DatSdkAgentImpl about to initialize... isAgentInitialized :" + RunTimeVariables.getInstance().isAgentInitialized());
                instance = new DatSdkAgentImpl(context, environment, clientId, transId);
            }
            return instance;
        }
    }

    private void scheduleEnrichedRefresh(DatResponse response) throws Exception {
        schedulePeriodicRefresh(2);
    }

    private void scheduleLocalRefresh(DatResponse response) throws Exception {
        schedulePeriodicRefresh(1);
    }

    /**
     * Routes a getDat result by the type DatUtils reads from its token: 1 to the local subject, 2
     * to the enriched subject, 3 to the AKA subject. Each of these also forwards to datSubject, so
     * a type-2 token reaches getEnrichedDat subscribers as well as getDat subscribers.
     */
    private void dispatchDatResponse(DatResponse response) throws Exception {
        switch (DatUtils.getDatType(response.getDatToken())) {
            case 1:
                lDatSubject.onNext(response);
                break;
            case 2:
                enrichedDatSubject.onNext(response);
                break;
            case 3:
                akaDatSubject.onNext(response);
                break;
            default:
                // the per-type subjects already forward to datSubject
                datSubject.onNext(response);
        }
    }

    /**
     * A getDat failure is pushed to datSubject and to all three per-type subjects, so subscribers
     * of any get method hear of it.
     */
    private void dispatchDatError(Throwable e) throws Exception {
        DatResponse datResponse = new DatResponse(DatUtils.getASDKExceptionFromThrowable(e));
        datSubject.onNext(datResponse);
        lDatSubject.onNext(datResponse);
        enrichedDatSubject.onNext(datResponse);
        akaDatSubject.onNext(datResponse);
    }

    private void scheduleEnrichedRetry(DatResponse response) throws Exception {
        schedulePeriodicRefresh(2);
    }

    private void emitEnrichedResponse(DatResponse response) throws Exception {
        enrichedDatSubject.onNext(response);
    }

    private void emitEnrichedError(Throwable throwable) throws Exception {
        ASDKException asdkException = DatUtils.getASDKExceptionFromThrowable(throwable);
        // On enriched requests, a NO_NETWORK failure is reported as NO_LTE_NETWORK; any other
        // failure passes through as converted.
        if (ExceptionCode.NO_NETWORK.error_code.equals(asdkException.getCode())) {
            enrichedDatSubject.onNext(new DatResponse(new ASDKException(ExceptionCode.NO_LTE_NETWORK.error_code, ExceptionCode.NO_LTE_NETWORK.error_description)));
        } else {
            enrichedDatSubject.onNext(new DatResponse(DatUtils.getASDKExceptionFromThrowable(throwable)));
        }
    }

    private void scheduleLocalRetry(DatResponse response) throws Exception {
        schedulePeriodicRefresh(1);
    }

    private void emitLocalResponse(DatResponse response) throws Exception {
        lDatSubject.onNext(response);
    }

    private void emitLocalError(Throwable e) throws Exception {
        lDatSubject.onNext(new DatResponse(DatUtils.getASDKExceptionFromThrowable(e)));
    }

    /**
     * Disposing first cancels pending delayed emissions before the subjects are cleared. Clearing
     * instance lets the next getInstance build a new agent with fresh helpers and subjects.
     */
    @Override
    public void disconnect() {
        disposables.dispose();
        localDatHelper.disconnect();
        localDatHelper.release();
        akaDatHelper.release();
        enrichedDatHelper.release();
        lDatSubject = null;
        enrichedDatSubject = null;
        akaDatSubject = null;
        datSubject = null;
        disposables = null;

        instance = null;
    }

    /**
     * AKA-only version of the getDat pattern: reuse a usable stored AKA token, otherwise fetch
     * through akaDatHelper and schedule a type 3 refresh for each result. Results arrive only on
     * the returned subject.
     */
    @Override
    public Observable<DatResponse> getAkaDat() {
        Observable<DatResponse> akaDatResponseObservable = null;
        DatResponse existingResponse = null;

        try {
            String existingAka = getCurrentAka();

            if (isDatUsable(existingAka)) {
                ArrayList<SessionAction> sessionActions = new ArrayList<>();
                existingResponse = new DatResponse(existingAka, sessionActions);
                akaDatResponseObservable = Observable.just(existingResponse);
            } else {
                akaDatResponseObservable = akaDatHelper
                        .getAkaDat()
                        .doOnNext(this::scheduleAkaRefresh);
            }
        } catch (ASDKException e) {
            Timber.e(e);
            // A failure while reading the stored token becomes an error observable, which
            // emitAkaError converts into an error response.
            akaDatResponseObservable = Observable.error(e);
        }

        // delay runs on RxJava's computation scheduler by default, so even with zero delay the
        // item is delivered asynchronously, not before this method returns the subject.
        long delay = EXISTING_DAT_RESPONSE_DELAY;

        if (existingResponse == null) {
            delay = 0;
        }

        // Each call adds one more subscription; disconnect cancels them all together.
        disposables.add(
                akaDatResponseObservable
                        .delay(delay, TimeUnit.MILLISECONDS)
                        .subscribe(this::emitAkaResponse, this::emitAkaError)
        );

        return akaDatSubject;
    }

    @Override
    public String getCurrentAka() throws ASDKException {
        return getCurrentDat(3);
    }

    /**
     * Types other than 1, 2 and 3 yield an empty string rather than an exception.
     */
    @Override
    public String getCurrentDat(int datType) throws ASDKException {
        switch (datType) {
            case 3:
                return akaDatHelper.getCurrentAka();

            case 2:
                return enrichedDatHelper.fetchEnrichedDatToken();

            case 1:
                return localDatHelper.fetchLocalDatToken();
        }

        return "";
    }

    @Override
    public String getCurrentEnrichedDat() throws ASDKException {
        return getCurrentDat(2);
    }

    @Override
    public String getCurrentLDat() throws ASDKException {
        return getCurrentDat(1);
    }

    /**
     * Reuses the token chosen by getCurrentDat when it is usable. Otherwise it fetches an enriched
     * token if DatUtils.canGetEnrichedDat allows it, else a local one, and schedules the matching
     * refresh. AKA tokens are only ever reused here, never fetched.
     */
    @Override
    public Observable<DatResponse> getDat() {
        Observable<DatResponse> datResponseObservable = null;
        DatResponse existingResponse = null;

        try {
            String existingDat = getCurrentDat();

            if (isDatUsable(existingDat)) {
                ArrayList<SessionAction> sessionActions = new ArrayList<>();
                existingResponse = new DatResponse(existingDat, sessionActions);
                datResponseObservable = Observable.just(existingResponse);
            } else {
                if (DatUtils.canGetEnrichedDat(enrichedDatHelper.getContext())) {
                    datResponseObservable = enrichedDatHelper
                            .fetchEnrichedDatResponse()
                            .doOnNext(this::scheduleEnrichedRefresh);
                } else {
                    datResponseObservable = localDatHelper
                            .fetchLocalDatResponse()
                            .doOnNext(this::scheduleLocalRefresh);
                }
            }
        } catch (ASDKException e) {
            Timber.e(e);
            datResponseObservable = Observable.error(e);
        }

        long delay = EXISTING_DAT_RESPONSE_DELAY;

        if (existingResponse == null) {
            delay = 0;
        }

        // dispatchDatResponse and dispatchDatError route the outcome, so subscribers of the
        // per-type getters can receive it too.
        disposables.add(
                datResponseObservable
                        .delay(delay, TimeUnit.MILLISECONDS)
                        .subscribe(this::dispatchDatResponse, this::dispatchDatError)
        );


        return datSubject;
    }

    /**
     * Preference order: a non-empty enriched token, then a non-empty AKA token, then the local
     * token, which may itself be empty.
     */
    @Override
    public String getCurrentDat() throws ASDKException {
        if (!getCurrentEnrichedDat().isEmpty()) return getCurrentEnrichedDat();

        if (!getCurrentAka().isEmpty()) return getCurrentAka();

        return getCurrentLDat();
    }

    @Override
    public int getDatType() throws ASDKException {
        // Reports the type of whichever token getCurrentDat picks, as DatUtils.getDatType reads it
        // from the token text.
        return DatUtils.getDatType(getCurrentDat());
    }

    /**
     * Unlike getDat, this fetches an enriched token whenever the stored one is unusable, without
     * consulting canGetEnrichedDat.
     */
    @Override
    public Observable<DatResponse> getEnrichedDat() {
        Observable<DatResponse> enrichedDatObservable = null;
        DatResponse existingDatResponse = null;

        try {
            String existingEnrichedDat = getCurrentEnrichedDat();

            if (isDatUsable(existingEnrichedDat)) {
                ArrayList<SessionAction> sessionActions = new ArrayList<>();
                existingDatResponse = new DatResponse(existingEnrichedDat, sessionActions);
                enrichedDatObservable = Observable.just(existingDatResponse);
            } else {
                enrichedDatObservable = enrichedDatHelper
                        .fetchEnrichedDatResponse()
                        .doOnNext(this::scheduleEnrichedRefresh);
            }
        } catch (ASDKException e) {
            Timber.e(e);
            enrichedDatObservable = Observable.error(e);
        }

        long delay = EXISTING_DAT_RESPONSE_DELAY;

        if (existingDatResponse == null) {
            delay = 0;
        }

        disposables.add(
                enrichedDatObservable
                        .delay(delay, TimeUnit.MILLISECONDS)
                        .subscribe(this::emitEnrichedResponse, this::emitEnrichedError)
        );

        return enrichedDatSubject;
    }

    /**
     * Local-only version. Results reach lDatSubject and, through the forwarding set up in the
     * constructor, datSubject.
     */
    @Override
    public Observable<DatResponse> getLDat() {
        Observable<DatResponse> localDatResponseObservable = null;
        DatResponse existingResponse = null;
        try {
            String existingLDat = getCurrentLDat();

            if (isDatUsable(existingLDat)) {
                ArrayList<SessionAction> sessionActions = new ArrayList<>();
                existingResponse = new DatResponse(existingLDat, sessionActions);
                localDatResponseObservable = Observable.just(existingResponse);
            } else {
                localDatResponseObservable = localDatHelper
                        .fetchLocalDatResponse()
                        .doOnNext(this::scheduleLocalRefresh);
            }
        } catch (ASDKException e) {
            Timber.e(e);
            localDatResponseObservable = Observable.error(e);
        }

        long delay = EXISTING_DAT_RESPONSE_DELAY;

        if (existingResponse == null) {
            delay = 0;
        }

        disposables.add(
                localDatResponseObservable
                        .delay(delay, TimeUnit.MILLISECONDS)
                        .subscribe(this::emitLocalResponse, this::emitLocalError)
        );

        return lDatSubject;
    }

    @Override
    public String getTransID() throws ASDKException {
        return RunTimeVariables.getInstance().getTransId();
    }

    /**
     * Initializes only the local helper; the enrichment worker is started by the constructor.
     */
    @Override
    public void initialize() {
        localDatHelper.initialize();
    }

    /**
     * The NO_NETWORK response also reaches datSubject through the local subject's forwarding.
     */
    public void postDatError() {
        lDatSubject.onNext(new DatResponse(new ASDKException(ExceptionCode.NO_NETWORK.error_code, ExceptionCode.NO_NETWORK.error_description)));
    }

    /**
     * Collects arguments for getInstance. setTransId also writes the transaction id into
     * RunTimeVariables at once, while the other values take effect only when build runs.
     */
    public static class DatAgentBuilder {
        private String clientId;
        private Context context;
        private String environment;
        private String transId;

        private String getClientId() {
            return this.clientId;
        }

        private Context getContext() {
            return this.context;
        }

        private String getEnvironment() {
            return this.environment;
        }

        private String getTransId() {
            return this.transId;
        }

        /**
         * Once the singleton exists, this returns it and changes only its environment.
         */
        public DatSdkAgent build() throws ASDKException {
            return DatSdkAgentImpl.getInstance(getContext(), getEnvironment(), getClientId(), getTransId());
        }

        public DatAgentBuilder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public DatAgentBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DatAgentBuilder setEnvironment(String environment) {
            this.environment = environment;
            return this;
        }

        public DatAgentBuilder setTransId(String transId) {
            this.transId = transId;
            RunTimeVariables.getInstance().setTransId(transId);
            return this;
        }
    }
}
