package com.valsaro.environmentsdk.utils

import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler

object Utility {

    @JvmStatic
    @Throws(ASDKException::class)
    fun <T> nullcheckInputValue(reference: T?): T? {
        // A null input is reported to the exception handler as MISSING_INPUT, and the same
        // reference is still returned.
        if (reference == null) {
            ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "Given Input value is Null")
        }

        return reference
    }
}
