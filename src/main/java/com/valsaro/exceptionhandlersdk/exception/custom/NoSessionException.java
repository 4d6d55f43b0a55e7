/*
 * Reports a missing session; code and description pass unchanged to ASDKException as its code and
 * message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.NO_SESSION (105, "no session").
 */
public class NoSessionException extends ASDKException {

    public NoSessionException(String code, String description) {
        super(code, description);
    }
}
