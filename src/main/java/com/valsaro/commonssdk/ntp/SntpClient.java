package com.valsaro.commonssdk.ntp;

/**
 * Asks a time server for the current time.
 */
public interface SntpClient {
    TimeInfo requestTimeInfo(String host, int timeoutMs) throws Exception;
}
