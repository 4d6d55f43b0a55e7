package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;

/**
 * ExceptionCode.TMO_ERROR_USER_CLOSED_UI (3011, "User closed the SDK UI").
 */
public class TMOIDErrorUserClosedUI extends ASDKException {

    public TMOIDErrorUserClosedUI(String code, String description) {
        super(code, description);
    }

    /**
     * Carries the code of ExceptionCode.TMO_ERROR_USER_CLOSED_UI with the given message.
     */
    public TMOIDErrorUserClosedUI(String message) {
        super(ExceptionCode.TMO_ERROR_USER_CLOSED_UI.error_code, message);
    }
}
