/*
 * Reports the bio not-me registered error; code and description pass unchanged to ASDKException as
 * its code and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.NOT_ME_USER_BIO_REGISTER (116, "bio not me registered").
 */
public class NotMeUserBioException extends ASDKException {

    public NotMeUserBioException(String code, String description) {
        super(code, description);
    }
}
