/*
 * Reports biometrics not enabled; code and description pass unchanged to ASDKException as its code
 * and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.BIO_NOT_ENABLED (106, "bio not enabled").
 */
public class BioNotEnabledException extends ASDKException {

    public BioNotEnabledException(String code, String description) {
        super(code, description);
    }
}
