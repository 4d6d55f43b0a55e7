/*
 * Wraps an IOException as an ASDKException with the caller's message, or with the generic
 * DEFAULT_MESSAGE when only the IOException is passed.
 */
package com.valsaro.exceptionhandlersdk.exception.io;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import java.io.IOException;

public class SDKIOException extends ASDKException {

    private final static String DEFAULT_MESSAGE = "An error has occurred";

    public SDKIOException(IOException e, String message) {
        super(e, message);
    }

    public SDKIOException(IOException e) {
        this(e, DEFAULT_MESSAGE);
    }
}
