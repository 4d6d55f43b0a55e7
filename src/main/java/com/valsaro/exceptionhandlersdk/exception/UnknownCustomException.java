package com.valsaro.exceptionhandlersdk.exception;

/**
 * ExceptionHandler's answer for a null ExceptionCode or a code missing from the custom table.
 */
public class UnknownCustomException extends ASDKException {

    public UnknownCustomException(String message) {
        super(message);
    }

    public UnknownCustomException(String code, String message) {
        super(code, message);
    }
}
