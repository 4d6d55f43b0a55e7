/*
 * Reports an unavailable LTE network; code and description pass unchanged to ASDKException as its
 * code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.NO_LTE_NETWORK (126, "LTE network unavailable").
 */
public class NoLteNetworkException extends ASDKException {

    public NoLteNetworkException(String code, String description) {
        super(code, description);
    }
}
