/*
 * An ASDKException subtype for parse failures; the constructor hands code and description straight
 * to the superclass.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.PARSE (2004, "Parse Exception").
 */
public class ParseException extends ASDKException {

    public ParseException(String code, String description) {
        super(code, description);
    }
}
