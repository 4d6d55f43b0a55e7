/*
 * An HttpException that also carries the diagnostic code given at construction, exposed as a
 * DiagnosticCodeProvider and appended to toString.
 */
package com.symerex.client.rest.diagcodes

import retrofit2.HttpException
import retrofit2.Response

class ExtendedHttpException(response: Response<*>, diagnosticCode: Int?) : HttpException(response),
        DiagnosticCodeProvider {
    override fun toString(): String {
        return "${super.toString()} - diagnostic code: $diagnosticCode"
    }

    override val diagnosticCode: Int? = diagnosticCode

}
