/*
 * Gives the missing-algorithm case its own ASDKException type; the constructor passes code and
 * description straight to the superclass.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.NO_SUCH_ALGORITHM (2007, "No such algorithm exist").
 */
public class NoSuchAlgorithmExistException extends ASDKException {

    public NoSuchAlgorithmExistException(String code, String description) {
        super(code, description);
    }
}
