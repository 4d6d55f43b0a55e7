/*
 * Gives the unsupported-user case a distinct ASDKException type; its only constructor hands code
 * and description to the superclass.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.UNSUPPORTED_USER (119, "unsupported user").
 */
public class UnSupportedUserException extends ASDKException {

    public UnSupportedUserException(String code, String description) {
        super(code, description);
    }
}
