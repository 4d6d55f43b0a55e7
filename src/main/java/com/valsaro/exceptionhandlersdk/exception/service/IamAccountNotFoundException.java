package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.IAM_ACCOUNT_NOT_FOUND (404, "IAM Account is not found for the given userId").
 */
public class IamAccountNotFoundException extends ASDKException {

    public IamAccountNotFoundException(String code, String description) {
        super(code, description);
    }
}
