/*
 * Gives failures of that authentication library their own ASDKException type; its constructor
 * hands code and description to the superclass.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.NOK_NOK_LIBRARY_EXCEPTION (2008, "Nok Nok library exception").
 */
public class DorroTroLibraryException extends ASDKException {

    public DorroTroLibraryException(String code, String description) {
        super(code, description);
    }
}
