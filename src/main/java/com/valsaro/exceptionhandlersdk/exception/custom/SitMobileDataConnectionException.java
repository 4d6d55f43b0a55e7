/*
 * Reports a missing SIT mobile data connection; code and description pass unchanged to
 * ASDKException as its code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.NO_SIT_MOBILE_CONNECTION (113, "sit mobile connection").
 */
public class SitMobileDataConnectionException extends ASDKException {

    public SitMobileDataConnectionException(String code, String description) {
        super(code, description);
    }
}
