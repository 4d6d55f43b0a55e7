/*
 * Reports a missing application context; code and description pass unchanged to ASDKException as
 * its code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.MISSING_APPLICATION_CONTEXT (1002, "Requires Application Context").
 */
public class MissingAppContextException extends ASDKException {

    public MissingAppContextException(String code, String description) {
        super(code, description);
    }
}
