/*
 * Gives the QR code writer failure its own ASDKException type; code and description pass unchanged
 * to the superclass.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.QR_CODE_GENERATOR (127, "QR Code Writer Exception").
 */
public class WriterException extends ASDKException {

    public WriterException(String code, String description) {
        super(code, description);
    }
}
