package com.valsaro.datsdk.helperlib.sit.mobileconnhelper;

import android.net.ConnectivityManager;

/**
 * The ConnectivityManager calls a Connection needs when it is released.
 */
public class ConnectivityApi {
    private final ConnectivityManager connectivityManager;

    public ConnectivityApi(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public void unregisterCallback(ConnectivityCallback callback) {
        connectivityManager.unregisterNetworkCallback(callback);
    }
}
