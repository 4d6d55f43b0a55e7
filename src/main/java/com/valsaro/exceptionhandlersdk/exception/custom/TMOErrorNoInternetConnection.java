/*
 * Reports a missing internet connection; code and description pass unchanged to ASDKException as
 * its code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.TMO_ERROR_NO_INTERNET_CONNECTION (3002, "No internet connection").
 */
public class TMOErrorNoInternetConnection extends ASDKException {

    public TMOErrorNoInternetConnection(String code, String description) {
        super(code, description);
    }
}
