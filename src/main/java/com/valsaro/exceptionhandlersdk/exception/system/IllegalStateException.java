/*
 * An ASDKException subtype that shares its simple name with java.lang's; code and description pass
 * unchanged to the superclass.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.ILLEGAL_STATE (2005, "Illegal State Exception").
 */
public class IllegalStateException extends ASDKException {

    public IllegalStateException(String code, String description) {
        super(code, description);
    }
}
