/*
 * Reports biometrics not yet registered; code and description pass unchanged to ASDKException as
 * its code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.BIO_NOT_REGISTERED (109, "bio not registered").
 */
public class BioNotRegisteredException extends ASDKException {

    public BioNotRegisteredException(String code, String description) {
        super(code, description);
    }
}
