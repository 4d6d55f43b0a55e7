/*
 * An ASDKException subtype that shares its simple name with java.lang's; code and description pass
 * unchanged to the superclass.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.SECURITY (2003, "Security Exception").
 */
public class SecurityException extends ASDKException {

    public SecurityException(String code, String description) {
        super(code, description);
    }
}
