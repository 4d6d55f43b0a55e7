/*
 * Reports that carrier privileges are missing; code and description pass unchanged to
 * ASDKException as its code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.NO_CARRIER_PRIVILEGES (121, "no carrier privileges").
 */
public class NoCarrierPrivilegesException extends ASDKException {

    public NoCarrierPrivilegesException(String code, String description) {
        super(code, description);
    }
}
