/*
 * Gives the forbidden-request service error its own ASDKException type, passing code and
 * description straight to the superclass.
 */
package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.FORBIDDEN_REQUEST (403, "forbidden request").
 */
public class ForbiddenException extends ASDKException {

    public ForbiddenException(String code, String description) {
        super(code, description);
    }
}
