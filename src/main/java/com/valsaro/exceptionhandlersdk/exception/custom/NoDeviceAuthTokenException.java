/*
 * Reports a missing device auth token; code and description pass unchanged to ASDKException as its
 * code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.NO_DEVICE_AUTH_TOKEN (112, "no device auth token").
 */
public class NoDeviceAuthTokenException extends ASDKException {

    public NoDeviceAuthTokenException(String code, String description) {
        super(code, description);
    }
}
