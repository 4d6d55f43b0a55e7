/*
 * Reports an agent not yet initialized; code and description pass unchanged to ASDKException as
 * its code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.TMO_ERROR_AGENT_NOT_INITIALIZED (3001, "Agent is not initialized").
 */
public class TMOErrorAgentNotInitialized extends ASDKException {

    public TMOErrorAgentNotInitialized(String code, String description) {
        super(code, description);
    }
}
