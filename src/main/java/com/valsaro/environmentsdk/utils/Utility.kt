package com.valsaro.environmentsdk.utils

import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler

object Utility {

    @JvmStatic
    @Throws(ASDKException::class)
    fun <T> nullcheckInputValue(reference: T?): T? {
        // A null input throws MISSING_INPUT; any other reference is returned as it is.
        if (reference == null) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "Given Input value is Null")
        }

        return reference
    }
}
