package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.NO_NETWORK (100, "No Network Connections! Try again later.").
 */
public class NoNetworkException extends ASDKException {

    public NoNetworkException(String code, String description) {
        super(code, description);
    }
}
