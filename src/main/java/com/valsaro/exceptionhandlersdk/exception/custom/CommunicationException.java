/*
 * Reports missing remote agent communication; code and description pass unchanged to ASDKException
 * as its code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.NO_REMOTE_COMMUNICATION (114, "remote agent").
 */
public class CommunicationException extends ASDKException {

    public CommunicationException(String code, String description) {
        super(code, description);
    }
}
