/*
 * Reports a duplicate network operation request; code and description pass unchanged to
 * ASDKException as its code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.DUPLICATE_NETWORK_OPERATION (129, "Duplicate Network Operation").
 */
public class DuplicateNetworkOperationException extends ASDKException {

    public DuplicateNetworkOperationException(String code, String description) {
        super(code, description);
    }
}
