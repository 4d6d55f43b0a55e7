/*
 * Reports a timed-out network request; code and description pass unchanged to ASDKException as its
 * code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.TMO_ERROR_NETWORK_TIMEOUT (3003, "Request timed out").
 */
public class TMOErrorNetworkTimeOut extends ASDKException {

    public TMOErrorNetworkTimeOut(String code, String description) {
        super(code, description);
    }
}
