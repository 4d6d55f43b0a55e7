/*
 * Describes a login failure with its message, server error text, code and HTTP status, and
 * converts it into a MobiErrorException by way of an ErrorWrapper.
 */
package com.symerex.client.connect.mobile.login

import com.symerex.client.auth.AuthenticationException
import com.symerex.client.rest.MobiErrorException
import com.symerex.platform.identity.dto.ErrorWrapper
import common.lib.client.rest.ErrorWrapperConverter

data class LoginError(val message: String, val errorMessage: String, val code: String, val httpCode: Int, var shouldShowDiagnosticCode: Boolean = false) {

    /**
     * A message-only error has empty errorMessage and code, and httpCode -1.
     */
    constructor(message: String) : this(message, "", "", -1)

    /**
     * Sets the flag on this same instance, not a copy, and returns it so it can be chained after
     * create.
     */
    fun showDiagnosticCode(): LoginError {
        shouldShowDiagnosticCode = true
        return this
    }

    companion object {
        @JvmStatic
        fun create(message: String, exception: AuthenticationException) = LoginError(
            message = message,
            errorMessage = exception.errorMessage ?: "",
            code = exception.errorCode ?: "",
            httpCode = exception.httpCode
        )

        /**
         * Null exception fields arrive here as empty strings, since create maps them to "".
         */
        @JvmStatic
        fun LoginError.toMobiErrorException(): MobiErrorException {
            val errorWrapper = ErrorWrapper()
                .errorCode(code)
                .errorMessage(errorMessage)

            val errorWrapperCore = ErrorWrapperConverter.toCoreErrorWrapper(errorWrapper)

            return MobiErrorException(errorWrapperCore, null)
                .httpErrorCode(httpCode)
        }
    }
}
