/*
 * Reports a mismatched DAT token; code and description pass unchanged to ASDKException as its code
 * and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.DAT_TOKEN_MISMATCH (131, "dat token is not match").
 */
public class DatTokenMisMatchException extends ASDKException {

    public DatTokenMisMatchException(String code, String description) {
        super(code, description);
    }
}
