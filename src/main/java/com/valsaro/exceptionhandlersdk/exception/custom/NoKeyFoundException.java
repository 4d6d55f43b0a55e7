/*
 * Reports a key not found; code and description pass unchanged to ASDKException as its code and
 * message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.NO_KEY_FOUND (124, "No Key Found").
 */
public class NoKeyFoundException extends ASDKException {

    public NoKeyFoundException(String code, String description) {
        super(code, description);
    }
}
