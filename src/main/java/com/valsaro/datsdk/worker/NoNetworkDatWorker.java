/*
 * Runs one background request for a DAT (the LDat or the enriched DAT) through WorkManager once a
 * suitable network is available. startNoNetworkDatWorker packs the environment, client ID,
 * transaction ID and DAT type into the work input and queues a single job for each DAT type. When
 * it runs, createWork rebuilds the SDK agent from that input, takes the agent's first response and
 * ends the job as a success.
 */
package com.valsaro.datsdk.worker;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public class NoNetworkDatWorker extends RxWorker {

    public static final String ENVIRONMENT = "ENVIRONMENT";
    public static final String CLIENT_ID = "CLIENT_ID";
    public static final String TRANS_ID = "TRANS_ID";
    public static final String DAT_TYPE = "DAT_TYPE";
    private static final String TAG = "NoNetworkDatWorker";
    /**
     * Set inside createWork; it is not shared between runs.
     */
    private DatSdkAgent datSdkAgent;

    public NoNetworkDatWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * datType 1 selects the LDat path; any other value selects the enriched DAT path, both here
     * and in createWork.
     */
    public static void startNoNetworkDatWorker(Context context, String environment, String clientId, String loggedInMinOrNull, int datType) {
        Data inputData = new Data.Builder()
                .putString(ENVIRONMENT, environment)
                .putString(CLIENT_ID, clientId)
                .putString(TRANS_ID, loggedInMinOrNull)
                .putInt(DAT_TYPE, datType)
                .build();

        WorkManager workManager = WorkManager.getInstance(context);
        OneTimeWorkRequest workerRequest = new OneTimeWorkRequest.Builder(NoNetworkDatWorker.class)
                .setInputData(inputData)
                .setConstraints (new Constraints.Builder ()
                        .setRequiredNetworkType (datType == 1 ? NetworkType.CONNECTED : NetworkType.METERED)
                        .build ()
                )
                .build();

        // Work is unique for each DAT type name, and REPLACE cancels a pending job of the same
        // type, so a new call replaces the old request.
        workManager.enqueueUniqueWork(DatUtils.getDatTypeString(datType) + "NoNetworkDatWorker", ExistingWorkPolicy.REPLACE, workerRequest);
    }

    @NonNull
    @Override
    public Single<Result> createWork() {
        Data data = getInputData();
        String environment = data.getString(ENVIRONMENT);
        String clientId = data.getString(CLIENT_ID);
        String loggedInMinOrNull = data.getString(TRANS_ID);
        // A missing DAT_TYPE defaults to 1, which takes the LDat path.
        int DAT_TYPE = data.getInt(NoNetworkDatWorker.DAT_TYPE, 1);
        try {
            datSdkAgent = DatSdkAgentImpl.getInstance(getApplicationContext(), environment, clientId, loggedInMinOrNull);
        } catch (ASDKException e) {
            timber.log.Timber.e(e);
            // Returning success rather than failure or retry keeps WorkManager from running the
            // job again when the agent cannot be built.
            return Single.just(Result.success());
        }
        return Single.fromObservable(
                (DAT_TYPE == 1 ?
                        datSdkAgent.getLDat() :
                        datSdkAgent.getEnrichedDat()
                )
                .take(1)
                .onErrorReturn(new Function<Throwable, DatResponse>() {
                    @Override
                    public DatResponse apply(Throwable error) throws Exception {
                        return new DatResponse(DatUtils.getASDKExceptionFromThrowable(error));
                    }
                })
                .map(new Function<DatResponse, Result>() {
                    @Override
                    public Result apply(DatResponse response) throws Exception {
                        // Every response, including a wrapped error, ends the work as a success.
                        return Result.success();
                    }
                })
        );
    }
}
