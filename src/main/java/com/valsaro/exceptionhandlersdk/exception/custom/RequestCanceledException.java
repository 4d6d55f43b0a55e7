/*
 * Reports a user-closed UI; code and description pass unchanged to ASDKException as its code and
 * message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.USER_CLOSED_UI (102, "User closed UI").
 */
public class RequestCanceledException extends ASDKException {

    public RequestCanceledException(String code, String description) {
        super(code, description);
    }
}
