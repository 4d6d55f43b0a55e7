package com.valsaro.commonssdk.network;

/**
 * Told once when a network becomes available (NetworkUtils.networkListener).
 */
public interface NetworkStateListener {
    void onAvailable();
}
