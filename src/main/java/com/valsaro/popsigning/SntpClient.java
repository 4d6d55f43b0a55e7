package com.valsaro.popsigning;

import com.valsaro.commonssdk.ntp.SntpClientImpl;
import com.valsaro.commonssdk.ntp.TimeInfo;

import app.log.TmoLog;

/**
 * One SNTP request (RFC 4330, over the commons SNTP client). getNtpTime is the server time of
 * the last successful request, 0 before one.
 */
public class SntpClient {

    private long ntpTime;

    /**
     * @return whether the server answered within the timeout
     */
    public boolean requestTime(String host, int timeoutMs) {
        try {
            TimeInfo timeInfo = new SntpClientImpl().requestTimeInfo(host, timeoutMs);
            ntpTime = timeInfo.getTime();
            return true;
        } catch (Exception e) {
            TmoLog.d("SNTP request to " + host + " failed: " + e);
            return false;
        }
    }

    public long getNtpTime() {
        return ntpTime;
    }
}
