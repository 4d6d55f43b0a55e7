/*
 * Reports that biometrics are already registered; code and description pass unchanged to
 * ASDKException as its code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.BIO_ALREADY_REGISTERED (107, "bio already registered").
 */
public class BioAlreadyRegisteredException extends ASDKException {

    public BioAlreadyRegisteredException(String code, String description) {
        super(code, description);
    }
}
