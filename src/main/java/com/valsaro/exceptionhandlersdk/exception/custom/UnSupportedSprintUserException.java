/*
 * Gives the Sprint-user sign-in case its own catchable ASDKException type, passing the given code
 * and description straight through.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.UN_SUPPORTED_SPRINT_USER (128, "Sprint user login").
 */
public class UnSupportedSprintUserException extends ASDKException {

    public UnSupportedSprintUserException(String code, String description) {
        super(code, description);
    }
}
