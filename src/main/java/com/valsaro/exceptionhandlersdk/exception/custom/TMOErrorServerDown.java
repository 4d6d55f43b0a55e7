/*
 * Reports a down server; code and description pass unchanged to ASDKException as its code and
 * message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.TMO_ERROR_SERVER_DOWN (3004, "Server down").
 */
public class TMOErrorServerDown extends ASDKException {

    public TMOErrorServerDown(String code, String description) {
        super(code, description);
    }
}
