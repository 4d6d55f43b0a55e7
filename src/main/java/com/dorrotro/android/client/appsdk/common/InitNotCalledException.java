package com.dorrotro.android.client.appsdk.common;

/**
 * Thrown when an AppSDK is used before init.
 */
public class InitNotCalledException extends RuntimeException {
    public InitNotCalledException() {
        super("init was not called");
    }
}
