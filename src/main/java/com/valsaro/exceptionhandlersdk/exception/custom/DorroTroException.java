/*
 * Reports a server-down error; code and description pass unchanged to ASDKException as its code
 * and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.NOK_NOK_SERVER_DOWN (103, "server down").
 */
public class DorroTroException extends ASDKException {

    public DorroTroException(String code, String description) {
        super(code, description);
    }
}
