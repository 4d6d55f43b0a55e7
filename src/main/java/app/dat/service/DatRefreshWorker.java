/*
 * Runs as a WorkManager RxWorker that refreshes one DAT token per run. createWork reads the
 * environment, client id and transaction id from the worker's input data and gets a
 * DatSdkAgentImpl from them. It then picks a token stream by the requested type, takes the first
 * response and maps it to success. Any error anywhere in the chain becomes a failure result rather
 * than an exception. The token value itself is never logged, only whether it was null.
 */
package app.dat.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.environmentsdk.utils.EnvironmentPref;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import timber.log.Timber;

public class DatRefreshWorker extends RxWorker {

    /**
     * Keys into the worker's input Data. DAT_TYPE is read as an int and the other three as
     * strings, so callers must put them with matching types.
     */
    public static final String DAT_TYPE = "DatType";
    public static final String DAT_ENVIRONMENT = "Environment";
    public static final String DAT_CLIENT_ID = "ClientId";
    public static final String DAT_TRANSACTION_ID = "TransactionId";
    private static final String TAG = "RefreshDatRxWorker";
    private EnvironmentPref environmentPref;

    public DatRefreshWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    @NonNull
    public Scheduler getBackgroundScheduler() {
        // Overridden only to add a log line; the scheduler is RxWorker's own.
        Timber.d(TAG + ": getBackgroundScheduler Called");
        return super.getBackgroundScheduler();
    }

    @NonNull
    @Override
    public Single<ListenableWorker.Result> createWork() {
        // Single.just(success) only starts the chain. The flatMap ignores that value, and the real
        // outcome comes from the inner chain.
        return Single.just(Result.success())
                .flatMap(new Function<Result, SingleSource<? extends Result>>() {
                    @Override
                    public SingleSource<? extends Result> apply(Result result) throws Exception {
                        return Single.create(new SingleOnSubscribe<DatSdkAgentImpl>() {
                            @Override
                            public void subscribe(SingleEmitter<DatSdkAgentImpl> emitter) throws Exception {
                                // The agent is built inside Single.create, so an exception from
                                // getInstance becomes an error that onErrorReturn below handles
                                // instead of escaping createWork. A missing input key gives a null
                                // string here.
                                emitter.onSuccess(DatSdkAgentImpl.getInstance(AsdkContextProvider.context,
                                        getInputData().getString(DAT_ENVIRONMENT),
                                        getInputData().getString(DAT_CLIENT_ID),
                                        getInputData().getString(DAT_TRANSACTION_ID)));
                            }
                        }).flatMap(new Function<DatSdkAgentImpl, SingleSource<DatResponse>>() {
                            @Override
                            public SingleSource<DatResponse> apply(DatSdkAgentImpl datSdkAgent) throws Exception {
                                // If DAT_TYPE is absent, the agent's own type is used. Type 3
                                // takes the AKA stream and 2 the enriched stream. Every other
                                // value, including 1, falls through to the local DAT stream.
                                int reqDatType = getInputData().getInt(DAT_TYPE, datSdkAgent.getDatType());
                                if (reqDatType == 3) {
                                    // take(1) completes the stream after the first response, which
                                    // lets Single.fromObservable finish. An empty stream would
                                    // instead make it signal an error.
                                    return Single.fromObservable(datSdkAgent.getAkaDat().take(1));
                                } else if (reqDatType == 2) {
                                    return Single.fromObservable(datSdkAgent.getEnrichedDat().take(1));
                                } else {
                                    return Single.fromObservable(datSdkAgent.getLDat().take(1));
                                }
                            }
                        }).map(new Function<DatResponse, Result>() {
                            @Override
                            public Result apply(DatResponse datResponse) throws Exception {
                                String recvDatType = DatUtils.getDatTypeString(datResponse.getDatToken());
                                // Here the default for a missing DAT_TYPE is 0, not the agent's
                                // type. So the logged requested type can differ from the one
                                // actually used above.
                                Timber.d(TAG + ": Refresh Dat Token for reqDatType: " + DatUtils.getDatTypeString(getInputData().getInt(DAT_TYPE, 0)) +
                                        "   received datType: " + recvDatType + "  = " + (datResponse.getDatToken() == null ? null : "***"));
                                return Result.success();
                            }
                        }).onErrorReturn(new Function<Throwable, Result>() {
                            @Override
                            public Result apply(Throwable e) throws Exception {
                                // Any error, whether from building the agent or from the token
                                // call, ends the work with Result.failure, which WorkManager does
                                // not retry.
                                Timber.e(TAG + ": " + e.getMessage());
                                return Result.failure();
                            }
                        });
                    }
                });

    }
}
