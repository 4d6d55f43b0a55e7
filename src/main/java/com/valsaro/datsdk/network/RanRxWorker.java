package com.valsaro.datsdk.network;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.RxWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import timber.log.Timber;

/**
 * Workers are used to run task in the background.
 * This class generates a Work that the system will run when the constraints are met.
 * It's recommended for Child class to specify a unique name for each RanRxWorker when running.
 */
public abstract class RanRxWorker extends RxWorker {

    /**
     * These keys must match the ones WifiWorker.init writes into the input data.
     */
    private static final String CLASS_WORKER_KEY_NAME = "RAN_CLASS_WORKER_KEY_NAME";
    private static final String WORKER_KEY_NAME = "RAN_WORKER_KEY_NAME";

    /**
     * @param context      The application context
     * @param params       Parameters to setup the internal state of this worker
     */
    public RanRxWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    private ListenableWorker.Result registerWifiWorker() {
        Timber.v("Registering WifiWorker when any Wifi connection is detected");
        Data inputData = getInputData();
        String classWorkerName = inputData.getString(CLASS_WORKER_KEY_NAME);
        Class clazz = null;
        try {
            // Below Android O, the worker keeps returning retry until canGetEnrichedDat() allows
            // it. In that case WifiWorker is not re-registered and doTheWork() is not called.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if(!DatUtils.canGetEnrichedDat(getApplicationContext())) {
                    return ListenableWorker.Result.retry();
                }
            }
            clazz = Class.forName(classWorkerName);
            WifiWorker.init(getApplicationContext(), inputData.getString(WORKER_KEY_NAME),
                            clazz, getInputData());

        } catch (ClassNotFoundException | ASDKException e) {
            // A failed re-registration returns failure, but createWork() still runs doTheWork()
            // for it. Only retry skips the custom work.
            Timber.e(e, "Check the params in WifiWorker.init method");
            return ListenableWorker.Result.failure();
        }
        return ListenableWorker.Result.success();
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
    public abstract Single<ListenableWorker.Result> doTheWork();

    @NonNull
    @Override
    public Single<ListenableWorker.Result> createWork() {
        Timber.v("LTE/RAN connection is detected, launching the custom rx job...and WifiWorker register");

        // Single.just evaluates its argument at once, so the Wi-Fi re-registration runs when
        // createWork() is called, before subscription.
        return Single.just(registerWifiWorker()).flatMap(new Function<ListenableWorker.Result, SingleSource<? extends ListenableWorker.Result>>() {
            @Override
            public SingleSource<? extends ListenableWorker.Result> apply(ListenableWorker.Result aResult) throws Exception {
                // Any retry result short-circuits and is passed back to WorkManager as is.
                return aResult.equals(ListenableWorker.Result.retry()) ? Single.just(aResult) : doTheWork();
            }
        });
    }

}
