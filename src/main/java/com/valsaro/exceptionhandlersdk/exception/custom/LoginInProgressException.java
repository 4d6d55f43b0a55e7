/*
 * Reports a login in progress; code and description pass unchanged to ASDKException as its code
 * and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.LOGIN_PROGRESS (120, "wait for task to finish").
 */
public class LoginInProgressException extends ASDKException {

    public LoginInProgressException(String code, String description) {
        super(code, description);
    }
}
