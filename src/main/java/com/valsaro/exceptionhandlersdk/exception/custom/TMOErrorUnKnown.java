/*
 * Gives the unknown-error case its own ASDKException type; the constructor passes code and
 * description straight to the superclass.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.TMO_ERROR_UNKNOWN (3000, "Unknown error").
 */
public class TMOErrorUnKnown extends ASDKException {

    public TMOErrorUnKnown(String code, String description) {
        super(code, description);
    }
}
