package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;

/**
 * ExceptionCode.TMO_ERROR_NO_ENVIRONMENT_SET (3007, "Environment not set or is invalid.").
 */
public class TMOErrorNoEnvironmentSet extends ASDKException {

    public TMOErrorNoEnvironmentSet(String code, String description) {
        super(code, description);
    }

    /**
     * Carries the code of ExceptionCode.TMO_ERROR_NO_ENVIRONMENT_SET with the given message.
     */
    public TMOErrorNoEnvironmentSet(String message) {
        super(ExceptionCode.TMO_ERROR_NO_ENVIRONMENT_SET.error_code, message);
    }
}
