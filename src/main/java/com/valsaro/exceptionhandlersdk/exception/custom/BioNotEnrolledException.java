/*
 * Reports biometrics not yet enrolled; code and description pass unchanged to ASDKException as its
 * code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.BIO_NOT_ENROLLED (108, "bio not enrolled").
 */
public class BioNotEnrolledException extends ASDKException {

    public BioNotEnrolledException(String code, String description) {
        super(code, description);
    }
}
