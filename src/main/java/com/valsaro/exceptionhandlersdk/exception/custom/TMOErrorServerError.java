/*
 * Gives callers a distinct ASDKException type to catch for this server-response error, with code
 * and description passed unchanged.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.TMO_ERROR_SERVER_ERROR (3009, "Invalid response from server").
 */
public class TMOErrorServerError extends ASDKException {

    public TMOErrorServerError(String code, String description) {
        super(code, description);
    }
}
