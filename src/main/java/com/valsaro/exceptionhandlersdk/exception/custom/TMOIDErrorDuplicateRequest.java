/*
 * Gives the request-in-progress case its own catchable ASDKException type, keeping whatever code
 * and description the caller passes in.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.TMO_ERROR_DUPLICATE_REQUEST (4000, "Request is already in progress").
 */
public class TMOIDErrorDuplicateRequest extends ASDKException {

    public TMOIDErrorDuplicateRequest(String code, String description) {
        super(code, description);
    }
}
