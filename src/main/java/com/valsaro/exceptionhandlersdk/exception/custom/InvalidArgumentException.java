/*
 * Reports invalid arguments to a call; code and description pass unchanged to ASDKException as its
 * code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.INVALID_ARGUMENTS (115, "invalid arguments").
 */
public class InvalidArgumentException extends ASDKException {

    public InvalidArgumentException(String code, String description) {
        super(code, description);
    }
}
