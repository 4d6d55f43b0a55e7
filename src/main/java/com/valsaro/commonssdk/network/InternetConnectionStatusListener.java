/*
 * Reacts to connectivity-change broadcasts. When NetworkUtils reports a usable network, it asks
 * the NetworkTime singleton to recapture the time. If NetworkTime cannot be obtained, it logs the
 * ASDKException.
 */
package com.valsaro.commonssdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import timber.log.Timber;

public class InternetConnectionStatusListener extends BroadcastReceiver {

    /**
     * Public flag that becomes true after a broadcast is handled without an ASDKException; nothing
     * here sets it back to false.
     */
    public boolean isBroadCasted = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.v("BroadCast network change -> onReceive");
        NetworkTime networkTime;
        try {
            networkTime = NetworkTime.getInstance(context);
            if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                Timber.v("network is available, try to captureTime");
                // The time is recaptured only when a network is present; a change to offline still
                // sets isBroadCasted but captures nothing.
                networkTime.captureTimeOnNetworkChange();
            }

            isBroadCasted = true;
        } catch (ASDKException e) {
            // An exception thrown while getting NetworkTime skips the time capture and leaves
            // isBroadCasted unchanged.
            Timber.e(e, "NetworkTime was not initialized correctly, check your params");
        }

    }
}
