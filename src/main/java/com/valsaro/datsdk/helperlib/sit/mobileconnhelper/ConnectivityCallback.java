package com.valsaro.datsdk.helperlib.sit.mobileconnhelper;

import android.net.ConnectivityManager;

/**
 * The network request callback a Connection over a requested (mobile) network holds until it is
 * released.
 */
public class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
}
