/*
 * Gives the too-many-DAT-calls case its own ASDKException type; code and description pass
 * unchanged to the superclass constructor.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.TOO_MAY_DAT_CALLS (117, "too may dat calls").
 */
public class TooManyDatRequestException extends ASDKException {

    public TooManyDatRequestException(String code, String description) {
        super(code, description);
    }
}
