/*
 * An ASDKException subtype that shares its simple name with java.lang's unsupported-operation
 * exception; code and description pass straight through.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.UN_SUPPORTED_OPERATION (2006, "Unsupported operation Exception").
 */
public class UnsupportedOperationException extends ASDKException {

    public UnsupportedOperationException(String code, String description) {
        super(code, description);
    }
}
