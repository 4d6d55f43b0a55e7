/*
 * An ASDKException subtype for null-value failures; code and description pass unchanged to the
 * superclass.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.NULL_VALUE (2001, "Null value Exception").
 */
public class NullPointer extends ASDKException {

    public NullPointer(String code, String description) {
        super(code, description);
    }
}
