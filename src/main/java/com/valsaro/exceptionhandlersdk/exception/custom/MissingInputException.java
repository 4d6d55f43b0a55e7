/*
 * Reports a missing USER_ID; code and description pass unchanged to ASDKException as its code and
 * message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.MISSING_INPUT (1001, "Missing USER_ID").
 */
public class MissingInputException extends ASDKException {

    public MissingInputException(String code, String description) {
        super(code, description);
    }
}
