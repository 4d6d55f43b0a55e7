package com.valsaro.exceptionhandlersdk.exception;

/**
 * ExceptionHandler's answer for a null ExceptionCode or a code missing from the service table.
 */
public class UnknownServiceException extends ASDKException {

    public UnknownServiceException(String message) {
        super(message);
    }

    public UnknownServiceException(String code, String message) {
        super(code, message);
    }
}
