/*
 * Runs one activation status poll as background work and lets the agent schedule the next one.
 * start packs the activation code, secret key and OAuth parameters into the work input and
 * enqueues a single named job that waits for a network connection and the poll interval.
 * createWork unpacks them and calls ActivationStatusAgentImpl, whose pending branch calls start
 * again. Polling therefore continues as a chain of one-off jobs until selfCancel runs or a reply
 * is not pending.
 */
package com.valsaro.tvisionsdk.activationstatus;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.RxWorker;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.WorkerParameters;

import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeSuccessResponse;
import com.valsaro.tvisionsdk.activationstatus.models.ActivationPendingResponse;
import com.valsaro.tvisionsdk.activationstatus.models.ActivationStatusResponse;
import com.valsaro.tvisionsdk.utils.Constants;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class ActivationStatusWorker extends RxWorker {
    public static final String ACTIVATION_STATUS_WORKER_NAME = "ACTIVATION_STATUS_WORKER";
    public static final String ACTIVATION_CODE_KEY = "ACTIVATION_CODE";
    public static final String AUTO_SECRET_KEY = "autoSecretKey";
    public static final String OAUTH_PARAMS = "oauthParams";
    /**
     * Last request and operation built by start; each call overwrites them.
     */
    public static WorkRequest workRequest;
    public static Operation enqueueOperation;

    public ActivationStatusWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Cancels by the unique name, so it stops whichever poll is currently queued under it.
     */
    public static void selfCancel(Context context) {
        Timber.v("Cancelling ActivationStatus worker...");
        WorkManager.getInstance(context).cancelUniqueWork(ACTIVATION_STATUS_WORKER_NAME);
    }

    public static Pair<WorkRequest, Operation> start
            (Context context, ActivationPendingResponse response, String secretKey, Map<String, String> oauthParams) {

        // The OAuth map is flattened to a string because work input holds only simple values;
        // createWork converts it back.
        Data inputData = new Data.Builder()
                .putString(ACTIVATION_CODE_KEY, response.getActivationCode())
                .putString(AUTO_SECRET_KEY, secretKey)
                .putString(OAUTH_PARAMS, Constants.convertMapToString(oauthParams))
                .build();
        WorkManager manager = WorkManager.getInstance(context);
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The initial delay is the poll interval in milliseconds from the pending reply; for
        // example, 5000 waits at least five seconds and also until a network is connected.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ActivationStatusWorker.class)
                .setInputData(inputData)
                .setConstraints(constraints)
                .setInitialDelay(response.getPollInterval(), TimeUnit.MILLISECONDS)
                .addTag(ACTIVATION_STATUS_WORKER_NAME)
                .build();

        // REPLACE cancels any poll already queued under the same name, so only the newest
        // scheduled poll remains.
        Operation operation = manager.enqueueUniqueWork(ACTIVATION_STATUS_WORKER_NAME, ExistingWorkPolicy.REPLACE, workRequest);

        ActivationStatusWorker.workRequest = workRequest;
        ActivationStatusWorker.enqueueOperation = operation;

        return new Pair<>(workRequest, operation);
    }

    @NonNull
    @Override
    public Single<Result> createWork() {
        // Rebuilds a minimal code response from the input; a missing key yields null, which the
        // agent's validation reports through onError, where it is logged.
        ActivationStatusAgent activationStatusAgent = new ActivationStatusAgentImpl();
        Data inputData = getInputData();
        String activationCode = inputData.getString(ACTIVATION_CODE_KEY);
        String autoSecretKey = inputData.getString(AUTO_SECRET_KEY);
        ActivationCodeSuccessResponse response = new ActivationCodeSuccessResponse();
        response.setAutoSecretKey(autoSecretKey);
        response.setActivationCode(activationCode);
        // The status call completes asynchronously on io threads. The catch covers only
        // synchronous failures, and success is returned without waiting, so WorkManager never
        // retries this job.
        try {
            activationStatusAgent.getActivationStatus(getApplicationContext(), response, Constants.convertStringToMap(inputData.getString(OAUTH_PARAMS)))
                    .subscribe(new Consumer<ActivationStatusResponse>() {
                                   @Override
                                   public void accept(ActivationStatusResponse response) {
                                       Timber.d("ActivationWorker --> ActivationStatus " + response.getResult().toString());
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    Timber.e(throwable.getMessage());
                                }
                            });
        } catch (Exception e) {
            Timber.d("Exception " + e.getMessage());
        }
        return Single.just(ListenableWorker.Result.success());
    }
}
