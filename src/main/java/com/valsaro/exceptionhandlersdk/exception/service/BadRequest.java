package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.BAD_REQUEST (400, "bad request"): the service table's second "400" entry, chosen
 * when the message is "bad request".
 */
public class BadRequest extends ASDKException {

    public BadRequest(String code, String description) {
        super(code, description);
    }
}
