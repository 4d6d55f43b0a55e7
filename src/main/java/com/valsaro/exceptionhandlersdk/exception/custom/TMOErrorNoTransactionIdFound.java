/*
 * Reports a transaction ID not found; code and description pass unchanged to ASDKException as its
 * code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.TMO_ERROR_NO_TRANSACTION_ID_FOUND (3006, "Transaction ID not found").
 */
public class TMOErrorNoTransactionIdFound extends ASDKException {

    public TMOErrorNoTransactionIdFound(String code, String description) {
        super(code, description);
    }
}
