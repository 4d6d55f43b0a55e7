/*
 * Shared base for SDK implementations. init stores the application context, and subclasses
 * implement process, which obtains its answer through waitForResponse. The handoff uses a fair
 * semaphore that starts with zero permits. CommunicationResponse.onResponse or cancel stores a
 * FidoOut in result under the semaphore's monitor and then releases a permit. waitForResponse
 * blocks on acquire and returns whatever result then holds. cancel sets cancelPending so the next
 * response to arrive is dropped rather than overwriting the CANCELED result.
 */
package com.dorrotro.android.client.appsdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.dorrotro.android.client.appsdk.FidoIn;
import com.dorrotro.android.client.appsdk.FidoOut;
import com.dorrotro.android.client.appsdk.IAppSDK;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.client.utils.Logger;

import java.security.InvalidParameterException;
import java.util.concurrent.Semaphore;

public abstract class AppSdkBase implements IAppSDK {

    public ClientLocation mClientLocation;
    /**
     * Null until init runs; assertState treats null as "init not called".
     */
    public Context mContext;


    private final String logTag = AppSdkBase.class.getSimpleName();

    /**
     * Written by onResponse, cancel or an interrupted wait, and read by waitForResponse after
     * acquiring a permit.
     */
    private FidoOut result;
    /**
     * Each release lets exactly one acquire proceed; fairness serves waiting threads in arrival
     * order.
     */
    private final Semaphore responseSemaphore = new Semaphore(0, true);
    private boolean cancelPending;

    public class CommunicationResponse implements ICommunicationClientResponse {

        @Override
        public void onResponse(String responseSignature, Object commObject) {
            // The semaphore's monitor guards result and cancelPending together.
            synchronized (responseSemaphore) {
                // Example: cancel stores CANCELED and releases one permit. The late response then
                // finds cancelPending set, clears it and returns without releasing, so the waiter
                // sees CANCELED and no extra permit is left behind.
                if (cancelPending) {
                    cancelPending = false;
                    return;
                }
                result = (FidoOut) commObject;
            }
            // The release comes after the write, and release-acquire ordering makes the stored
            // result visible to the thread returning from acquire.
            responseSemaphore.release();
        }

        @Override
        public void onError(String message) {
        }

        @Override
        public void onRemoveRequest() {
        }

    }

    public boolean isInitialized;

    public AppSdkBase() {
        mContext = null;
    }

    public void cancel() {

        Logger.i(logTag, "cancel");

        // A blocked waitForResponse wakes on the release below and returns this CANCELED result.
        synchronized (responseSemaphore) {
            result = new FidoOut();
            result.fidoStatus = ResultType.CANCELED;
            cancelPending = true;
        }
        responseSemaphore.release();

        Logger.i(logTag, "Ongoing process has been cancelled");
    }

    public ResultType checkAuthPossible(Activity aContext, String aAppId, String aKeyID) {
        throw new UnsupportedOperationException();
    }

    public ResultType checkAuthPossible(Activity aContext, String aOpCode) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws InvalidParameterException on the main thread, and InitNotCalledException when init
     * has not stored a context.
     */
    public void assertState() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new InvalidParameterException("Process should be called from background thread.");
        }
        if (mContext == null)
            throw new InitNotCalledException();
    }

    public ResultType init(Context aContext) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new InvalidParameterException("Init should call from background thread.");
        }
        else {
            ResultType retVal = ResultType.ALREADY_INITIALIZED;
            if (!isInitialized) {
                Logger.i("ConfigReporter", "APPSDK Version : 7.0.0.746");
                if (aContext == null)
                    throw new IllegalArgumentException("The aContext cannot be null!");
                // Keeps the application context rather than the passed one, so a passed Activity
                // is not held.
                mContext = aContext.getApplicationContext();
                retVal = ResultType.SUCCESS;
            }
            return retVal;
        }
    }

    public abstract FidoOut process(FidoIn aFidoIn);

    public FidoOut waitForResponse() {
        try {
            // Blocks until a response or cancel releases a permit.
            responseSemaphore.acquire();
        } catch (InterruptedException e) {
            Logger.e(logTag ,"Error processing the request", e);
            // An interrupt replaces the result with FAILURE.
            result = new FidoOut();
            result.fidoStatus = ResultType.FAILURE;
        }
        return result;
    }
}
