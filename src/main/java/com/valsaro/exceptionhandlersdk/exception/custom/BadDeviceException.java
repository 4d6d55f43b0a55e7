/*
 * Reports a bad device; code and description pass unchanged to ASDKException as its code and
 * message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.BAD_DEVICE (104, "bad device").
 */
public class BadDeviceException extends ASDKException {

    public BadDeviceException(String code, String description) {
        super(code, description);
    }
}
