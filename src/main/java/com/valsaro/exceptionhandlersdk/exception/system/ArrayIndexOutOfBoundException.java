/*
 * An ASDKException subtype for index-out-of-bounds failures, distinct from java.lang's own; code
 * and description pass straight through.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.INDEX_OUT_BOUND (2002, "Array Index Out Of Bound Exception").
 */
public class ArrayIndexOutOfBoundException extends ASDKException {

    public ArrayIndexOutOfBoundException(String code, String description) {
        super(code, description);
    }
}
