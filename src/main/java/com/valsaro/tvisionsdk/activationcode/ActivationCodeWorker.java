/*
 * Schedules and runs delayed background requests for a new activation code through WorkManager.
 * start enqueues a single named one-time job that waits for a network connection and the
 * response's refresh interval, replacing any pending job, and selfCancel removes it by the same
 * name. When the job runs, createWork cancels the status worker and calls ActivationCodeAgentImpl
 * with the stored map; a successful response there queues the next job, so the jobs form a refresh
 * cycle.
 */
package com.valsaro.tvisionsdk.activationcode;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.RxWorker;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeResponse;
import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeSuccessResponse;
import com.valsaro.tvisionsdk.activationstatus.ActivationStatusWorker;
import com.valsaro.tvisionsdk.utils.Constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class ActivationCodeWorker extends RxWorker {

    public ActivationCodeWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * Unique work name shared by start and selfCancel, and also added as the request's tag.
     */
    public static final String ACTIVATION_CODE_WORKER_NAME = "ACTIVATION_CODE_WORKER";

    /**
     * Hold the most recently queued request and its operation; every call to start overwrites
     * them.
     */
    private static WorkRequest workRequest;
    private static Operation workOperation;

    public static final String AUTO_SECRET_KEY = "autoSecretKey";

    public static final String POLL_INTERVAL = "pollInterval";
    public static final String ACTIVATION_CODE_OUTPUT = "activationCode";
    public static final String ACTIVATION_URL = "activationUrl";


    public static void selfCancel(Context context) {
        Timber.v("Cancelling ActivationCode worker...");

        WorkManager.getInstance(context).cancelUniqueWork(ACTIVATION_CODE_WORKER_NAME);
    }
    /*
        Queue up a work request to fetch an Activation Code
         */
    public static Pair<WorkRequest, Operation> start(Context context, ActivationCodeSuccessResponse response, Map<String,String> map) {
        Gson gson = new GsonBuilder().create();


        Map storedMap = new HashMap<>();

        storedMap = Collections.unmodifiableMap(map);


        // The caller's map becomes the job's input data, which createWork later converts back to
        // strings to rebuild the OAuth map.
        Data inputData = new Data.Builder()
                .putAll(storedMap).build();


        WorkManager manager = WorkManager.getInstance(context);

        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        // The initial delay is the refresh interval in milliseconds; e.g. an interval of 300000
        // runs the request five minutes after queuing, and only once a network is connected.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ActivationCodeWorker.class).setInputData(inputData)
                .setConstraints(constraints)
                .setInitialDelay(response.getRefreshInteval(), TimeUnit.MILLISECONDS).addTag(ACTIVATION_CODE_WORKER_NAME).build();

        // REPLACE cancels any pending job with this name, so only the refresh for the newest code
        // survives.
        Operation operation = manager.enqueueUniqueWork(ACTIVATION_CODE_WORKER_NAME,
                ExistingWorkPolicy.REPLACE, workRequest);

        ActivationCodeWorker.workRequest = workRequest;
        ActivationCodeWorker.workOperation = operation;

        return new Pair<>(workRequest, operation);
    }

    @NonNull
    @Override
    public Single<Result> createWork() {
        ActivationCodeAgent codeImpl = null;

        try {
            // The status worker is cancelled before requesting, since a successful new code
            // restarts it; if setup throws, the job still reports success without sending
            // anything.
            codeImpl = new ActivationCodeAgentImpl().setContext(getApplicationContext());
            ActivationStatusWorker.selfCancel(getApplicationContext());
        } catch (ASDKException e) {
            Timber.d("Exception " + e.getMessage());
        }
        if (codeImpl != null) {
            // Fire-and-forget: the subscription is not awaited, so success is returned before the
            // network call finishes, and failures are only logged, never retried by WorkManager.
            codeImpl.getActivationCode(Constants.convertMapObjectToString(getInputData().getKeyValueMap())).subscribe(new Consumer<ActivationCodeResponse>() {
                @Override
                public void accept(ActivationCodeResponse response) {
                    Timber.d("ActivationWorker --> ActivationCode " + response.getResult().toString());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    Timber.e(throwable);
                }
            });
        }
        return Single.just(Result.success());
    }
}
