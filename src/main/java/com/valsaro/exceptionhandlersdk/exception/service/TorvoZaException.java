package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.FALLBACK_LOGIN (401, "fall back login") and ExceptionCode.NO_LOCK (500, "no lock").
 */
public class TorvoZaException extends ASDKException {

    public TorvoZaException(String code, String description) {
        super(code, description);
    }
}
