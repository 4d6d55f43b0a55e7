/*
 * Reports a DAT that already exists; code and description pass unchanged to ASDKException as its
 * code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.DAT_ALREADY_EXISTS (118, "already have dat").
 */
public class AlreadyHaveDatException extends ASDKException {

    public AlreadyHaveDatException(String code, String description) {
        super(code, description);
    }
}
