package com.valsaro.commonssdk.ntp;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * One time reading: the time in ms since the epoch, the elapsedRealtime at which it was taken
 * and the round trip of the request that got it. A reading that failed carries the reason.
 */
public class TimeInfo {
    private long time;
    private final long timeReference;
    private final long roundTripTime;
    private ASDKException exception;

    public TimeInfo(long time, long timeReference, long roundTripTime) {
        this.time = time;
        this.timeReference = timeReference;
        this.roundTripTime = roundTripTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTimeReference() {
        return timeReference;
    }

    public long getRoundTripTime() {
        return roundTripTime;
    }

    public ASDKException getException() {
        return exception;
    }

    public void setException(ASDKException exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "TimeInfo{time=" + time + ", timeReference=" + timeReference
                + ", roundTripTime=" + roundTripTime + ", exception=" + exception + '}';
    }
}
