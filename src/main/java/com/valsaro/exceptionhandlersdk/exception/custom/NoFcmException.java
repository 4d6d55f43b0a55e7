/*
 * Reports no FCM id; code and description pass unchanged to ASDKException as its code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.NO_FCM_ID (110, "no fcm push").
 */
public class NoFcmException extends ASDKException {

    public NoFcmException(String code, String description) {
        super(code, description);
    }
}
