/*
 * Reports no carrier token; code and description pass unchanged to ASDKException as its code and
 * message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.NO_AKA_TOKEN (122, "no carrier token").
 */
public class NoAkaTokenException extends ASDKException {

    public NoAkaTokenException(String code, String description) {
        super(code, description);
    }
}
