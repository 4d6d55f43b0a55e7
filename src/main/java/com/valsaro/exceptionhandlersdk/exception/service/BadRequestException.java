package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.BAD_REQUEST (400): the service table's first "400" entry, chosen for any message
 * other than "bad request".
 */
public class BadRequestException extends ASDKException {

    public BadRequestException(String code, String description) {
        super(code, description);
    }
}
