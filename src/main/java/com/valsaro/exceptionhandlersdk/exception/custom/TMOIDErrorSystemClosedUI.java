package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;

/**
 * ExceptionCode.TMO_ERROR_SYSTEM_CLOSED_UI (3013, "System closed the SDK UI").
 */
public class TMOIDErrorSystemClosedUI extends ASDKException {

    public TMOIDErrorSystemClosedUI(String code, String description) {
        super(code, description);
    }

    /**
     * Carries the code of ExceptionCode.TMO_ERROR_SYSTEM_CLOSED_UI with the given message.
     */
    public TMOIDErrorSystemClosedUI(String message) {
        super(ExceptionCode.TMO_ERROR_SYSTEM_CLOSED_UI.error_code, message);
    }
}
