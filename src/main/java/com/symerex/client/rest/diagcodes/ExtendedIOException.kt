package com.symerex.client.rest.diagcodes

import java.io.IOException

/**
 * An I/O failure of an API call, with the call's diagnostic code.
 */
class ExtendedIOException(message: String?, cause: Throwable?, override val diagnosticCode: Int?) :
        IOException(message, cause), DiagnosticCodeProvider {

    override fun toString(): String {
        return "${super.toString()} - diagnostic code: $diagnosticCode"
    }
}
