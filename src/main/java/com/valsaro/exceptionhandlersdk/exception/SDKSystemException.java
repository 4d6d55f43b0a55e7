/*
 * Wraps an Exception or a bare message as an ASDKException; the Exception-only constructor falls
 * back to the generic DEFAULT_MESSAGE text.
 */
package com.valsaro.exceptionhandlersdk.exception;

public class SDKSystemException extends ASDKException {

    private static final String DEFAULT_MESSAGE = "An error has occurred";

    public SDKSystemException(Exception e, String message) {
        super(e, message);
    }

    public SDKSystemException(Exception e) {
        this(e, DEFAULT_MESSAGE);
    }

    public SDKSystemException(String message) {
        super(message);
    }
}
