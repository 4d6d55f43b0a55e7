/*
 * Hands out network time from a NetworkTimeUtil supplied through init, which also refreshes that
 * utility's time if it is stale; timeNow gives 0 before init.
 */
package com.valsaro.popsigning;

import android.util.Log;

import java.util.Objects;

@Deprecated
public final class NetworkTimeManager {
    private static final String logTag = "Time Manager";

    private NetworkTimeUtil timeUtil;

    private long networkTimeNow() {
        Objects.requireNonNull(timeUtil, "NetworkManager.init() to make use network timeManager.");
        return timeUtil.getCurrentTime();
    }

    public void init(NetworkTimeUtil timeUtil) {
        Objects.requireNonNull(timeUtil, "NetworkTimeUtil can not be null");
        this.timeUtil = timeUtil;
        this.timeUtil.refreshTimeIfStale();
    }

    public long timeNow() {
        long result = 0;

        try {
            result = networkTimeNow();
        } catch (NullPointerException e) {
            Log.d(logTag, "timeNow: " + e);
        }
        return result;
    }
}
