/*
 * Reports an FCM timeout; code and description pass unchanged to ASDKException as its code and
 * message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.FCM_TIME_OUT (111, "fcm timeout").
 */
public class FcmTimeoutException extends ASDKException {

    public FcmTimeoutException(String code, String description) {
        super(code, description);
    }
}
