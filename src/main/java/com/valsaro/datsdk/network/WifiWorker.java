package com.valsaro.datsdk.network;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import timber.log.Timber;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Workers are used to run task in the background.
 * This class generates a Work that the system will run when the constraints are met.
 */
public class WifiWorker extends Worker {

    /**
     * These keys are shared with RanWorker and RanRxWorker, which read them back to re-register
     * this worker.
     */
    private static final String CLASS_WORKER_KEY_NAME = "RAN_CLASS_WORKER_KEY_NAME";
    private static final String WORKER_KEY_NAME = "RAN_WORKER_KEY_NAME";
    public static final String WIFI_NAME = "WIFI_NAME";

    /**
     * Set only by enqueueRanWork() on this instance. It stays null if doWork() has not run on it
     * or the class lookup failed.
     */
    private Operation ranOperation;
    /**
     * Static, so this holds the request from the last init() call in this process only. It is not
     * kept across process restarts.
     */
    private static Operation wifiOperation;
    private UUID ranRequestId;
    private static UUID wifiRequestId;

    /**
     * @param context      The application context
     * @param params       Parameters to setup the internal state of this worker
     */
    public WifiWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    private ListenableWorker.Result enqueueRanWork(Data inputData) {
        String classWorkerName = inputData.getString(CLASS_WORKER_KEY_NAME);
        String workerName = inputData.getString(WORKER_KEY_NAME);

        Timber.v("Registering %s class with worker name: %s when LTE/RAN connection is detected", classWorkerName, workerName);
        Class clazz = null;
        try {
            // The name comes from getCanonicalName() in init(). Class.forName resolves it only
            // when it equals the binary name, so the worker class must be top-level.
            clazz = Class.forName(classWorkerName);
            WorkManager workManager = WorkManager.getInstance(getApplicationContext());

            // The custom worker waits for a metered network, typically mobile data, which is the
            // counterpart of the unmetered constraint in init().
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.METERED)
                    .build();

            @SuppressWarnings("unchecked")
            OneTimeWorkRequest ranRequest = new OneTimeWorkRequest.Builder(clazz)
                    .setInputData(inputData)
                    .setConstraints(constraints)
                    .setBackoffCriteria(
                            BackoffPolicy.EXPONENTIAL,
                            10000L,
                            TimeUnit.MILLISECONDS)
                    .build();

            // REPLACE cancels any pending or running work under the same workerName, so only one
            // custom request exists per name.
            ranOperation = workManager.enqueueUniqueWork(workerName, ExistingWorkPolicy.REPLACE, ranRequest);
            ranRequestId = ranRequest.getId();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // Nothing is enqueued, so the Wi-Fi/RAN cycle ends here until init() is called again.
            return ListenableWorker.Result.failure();
        }

        return ListenableWorker.Result.success();
    }

    private static boolean isTelevisionMode(Context context) {
        return ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() ==
                Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Cancels all enqueued work and job of WIFI connection.
     * @param appContext The application context
     */
    public static void cancel(Context appContext) {
        Timber.v("Cancelling WifiWorker...");
        // Cancels only the Wi-Fi registration. Custom work already enqueued under its worker name
        // keeps running; RanWorker.cancel and RanRxWorker.cancel also cancel that.
        WorkManager.getInstance(appContext).cancelUniqueWork(WIFI_NAME);
    }

    /**
     * It will register a new BackgroundWorkerRequest on WorkManager.class when
     * Wifi internet is detected. Nothing is registered on television devices.
     *
     * @param appContext  the Application's context
     * @param workerName  given of worker
     * @param clazz       BackgroundWorker class implemented that will run during Wifi connection
     * @param inputData   data passing to worker
     * @throws ASDKException if the context is missing or the arguments are invalid
     */
    @SuppressWarnings("unchecked")
    public static void init(Context appContext, String workerName, Class<? extends ListenableWorker> clazz, Data inputData) throws ASDKException {
        Timber.v("Initializing WifiWorker's class register when Wifi connection is detected");
        if (appContext == null)
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "WorkerManager needs application context");

        // On television devices this returns silently, before the argument checks, so invalid
        // arguments raise no exception there.
        if (isTelevisionMode(appContext))
            return;

        if (workerName == null || workerName.isEmpty()) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.INVALID_ARGUMENTS, "Valid name must be specified");
        }

        if (clazz == null) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.INVALID_ARGUMENTS, "Class must be passed as argument");
        }

        // the class must extend RanWorker or RanRxWorker
        try {
            clazz.asSubclass(RanWorker.class);
        } catch (ClassCastException cce) {
            try {
                clazz.asSubclass(RanRxWorker.class);
            } catch (ClassCastException cce1) {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.INVALID_ARGUMENTS, "Class must be child of RanWorker class of RanRxWorker class");
            }
        }

        //prepare the inputData
        Data.Builder inputDataBuilder = new Data.Builder()
                .putString(CLASS_WORKER_KEY_NAME, clazz.getCanonicalName())
                .putString(WORKER_KEY_NAME, workerName);

        if (inputData != null)
            inputData = inputDataBuilder.putAll(inputData.getKeyValueMap()).build();
        else
            inputData = inputDataBuilder.build();

        WorkManager workManager = WorkManager.getInstance(appContext);
        OneTimeWorkRequest workRequest;
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .build();
        workRequest = new OneTimeWorkRequest.Builder(WifiWorker.class)
                .setInputData(inputData)
                .setConstraints(constraints)
                .build();

        // The unique name is fixed, so every init() call replaces the previous registration. Only
        // the latest worker class and name stay registered.
        wifiOperation = workManager.enqueueUniqueWork(WIFI_NAME, ExistingWorkPolicy.REPLACE, workRequest);
        wifiRequestId = workRequest.getId();
    }

    /**
     * It will register a new BackgroundWorkerRequest on WorkManager.class when
     * Wifi internet is detected without any input data.
     *
     * @param appContext  the Application's context
     * @param workerName  given of worker
     * @param clazz       BackgroundWorker class implemented that will run during Wifi connection
     * @throws ASDKException if the context is missing or the arguments are invalid
     */
    public static void init(Context appContext, String workerName, Class<? extends ListenableWorker> clazz) throws ASDKException {
        Timber.v("initializing the register of WifiWorker class when Wifi connection is detected without params");
        init(appContext, workerName, clazz, null);
    }

    /**
     * Get the work that manage the LTE/RAN connection
     * @return the Operation to intercept when obtaining worker onSuccess or onFailure
     */
    public Operation getRanOperation() {
        return ranOperation;
    }

    /**
     * Get the work that manage the WIFI connection
     * @return the Operation to intercept when obtaining worker onSuccess or onFailure from the WIFI process
     */
    public static Operation getWifiOperation() {
        return wifiOperation;
    }

    /**
     * Get the RequestId of the work that manage the LTE/RAN connection, for additional control
     * @return the RequestId of the work for the LTE/RAN connection
     */
    public UUID getRanRequestId() {
        return ranRequestId;
    }

    /**
     * Get the RequestId of the work that manage the WIFI connection, for additional control
     * @return the RequestId of the work for the WIFI connection
     */
    public static UUID getWifiRequestId() {
        return wifiRequestId;
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Timber.v("Wifi connection detected... ");
        // This worker does not register itself again. The custom worker does that when it runs.
        return enqueueRanWork(getInputData());
    }

}
