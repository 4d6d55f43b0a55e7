/*
 * Reports a client ID not found; code and description pass unchanged to ASDKException as its code
 * and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.TMO_ERROR_NO_CLIENT_ID_FOUND (3005, "Client ID not found").
 */
public class TMOErrorNoClientIdFound extends ASDKException {

    public TMOErrorNoClientIdFound(String code, String description) {
        super(code, description);
    }
}
