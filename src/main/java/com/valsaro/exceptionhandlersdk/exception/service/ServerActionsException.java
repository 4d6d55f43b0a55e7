/*
 * Gives the server-actions service case its own catchable ASDKException type; code and description
 * pass through unchanged.
 */
package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.SERVER_ACTIONS (200, "server actions").
 */
public class ServerActionsException extends ASDKException {

    public ServerActionsException(String code, String description) {
        super(code, description);
    }
}
