package com.valsaro.exceptionhandlersdk.exception;

/**
 * ExceptionHandler's answer for a null ExceptionCode or a code missing from the system table.
 */
public class UnknownSystemException extends ASDKException {

    public UnknownSystemException(String message) {
        super(message);
    }

    public UnknownSystemException(String code, String message) {
        super(code, message);
    }
}
