package com.valsaro.datsdk.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import timber.log.Timber;

/**
 * Workers are used to run task in the background.
 * This class generates a Work that the system will run when the constraints are met.
 * It's recommended for Child class to specify a unique name for each RanWorker when running.
 */
public abstract class RanWorker extends Worker {

    /**
     * These keys must match the ones WifiWorker.init writes into the input data.
     */
    private static final String CLASS_WORKER_KEY_NAME = "RAN_CLASS_WORKER_KEY_NAME";
    private static final String WORKER_KEY_NAME = "RAN_WORKER_KEY_NAME";

    /**
     * @param context      The application context
     * @param params       Parameters to setup the internal state of this worker
     */
    public RanWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Failures here are only logged. doWork() still runs doTheWork() and returns its result.
     */
    private void registerWifiWorker() {
        Timber.v("Registering WifiWorker when any Wifi connection is detected");
        Data inputData = getInputData();
        String classWorkerName = inputData.getString(CLASS_WORKER_KEY_NAME);
        Class clazz = null;
        try {
            clazz = Class.forName(classWorkerName);
            WifiWorker.init(getApplicationContext(), inputData.getString(WORKER_KEY_NAME),
                    clazz, getInputData());
        } catch (ClassNotFoundException | ASDKException e) {
            Timber.e(e, "Check the params in WifiWorker.init method");
        }
    }

    /**
     * Cancels all enqueued work and job of Wifi or LTE connection.
     *
     * @param appContext  The application's context
     * @param workerName  the workerRequest's name
     */
    public static void cancel(Context appContext, String workerName) {
        Timber.v("Cancelling all WifiWorker and this process: %s", workerName);
        WorkManager.getInstance(appContext).cancelUniqueWork(workerName);
        WifiWorker.cancel(appContext);
    }

    @NonNull
    public abstract ListenableWorker.Result doTheWork();

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Timber.v("LTE/RAN connection is detected, launching the custom job...and WifiWorker register");
        // Re-registering before the custom work keeps the cycle going. The next unmetered
        // connection will enqueue this worker again.
        registerWifiWorker();

        return doTheWork();
    }

}
