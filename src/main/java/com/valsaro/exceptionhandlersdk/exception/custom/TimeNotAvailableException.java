package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;

/**
 * ExceptionCode.TIME_NOT_AVAILABLE (125, "Time not available").
 */
public class TimeNotAvailableException extends ASDKException {

    public TimeNotAvailableException(String code, String description) {
        super(code, description);
    }

    /**
     * Carries the code of ExceptionCode.TIME_NOT_AVAILABLE with the given message.
     */
    public TimeNotAvailableException(String message) {
        super(ExceptionCode.TIME_NOT_AVAILABLE.error_code, message);
    }
}
