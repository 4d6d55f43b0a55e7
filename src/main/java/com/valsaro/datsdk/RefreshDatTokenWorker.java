/*
 * Passes its input data on to a new one-time DatRefreshWorker request, limited to a connected
 * network, and enqueues it with WorkManager. It returns success as soon as the request is
 * enqueued, so success means the refresh was scheduled, not done.
 */
package com.valsaro.datsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.dat.service.DatRefreshWorker;

import timber.log.Timber;

public class RefreshDatTokenWorker extends Worker {
    private static final  String workerTag = "RefreshDatTokenWorker";

    public RefreshDatTokenWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        Timber.d(workerTag + ": " + "Dat Refresh Work Started");

        // With this constraint, WorkManager holds the refresh until a network is connected.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest datRefreshRequest =
                new OneTimeWorkRequest.Builder(DatRefreshWorker.class)
                        .setInputData(
                                getInputData()
                        )
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(getApplicationContext()).enqueue(datRefreshRequest);

        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
