@file:JvmName("RestUtil")

package com.symerex.client.rest

import com.symerex.client.rest.diagcodes.DiagnosticCodeProvider
import java.io.IOException
import retrofit2.HttpException

const val BAD_REQUEST = 400

/**
 * Returns the diagnostic code of this throwable, or of its cause, when either of them
 * is a diagnostic code provider
 */
fun Throwable?.diagnosticCode(): Int? {
    return when {
        this is DiagnosticCodeProvider -> diagnosticCode
        this?.cause is DiagnosticCodeProvider -> (cause as? DiagnosticCodeProvider)?.diagnosticCode
        else -> null
    }
}

fun Throwable.isNetworkOrServerError(): Boolean {
    return when {
        // Any status of 400 or above counts, so both 4xx and 5xx responses qualify.
        this is HttpException -> this.code() >= BAD_REQUEST
        this is IOException -> true
        // Only the direct cause is checked, not causes further down the chain.
        this.cause is HttpException -> (this.cause as? HttpException)?.code()?.let {
            it >= BAD_REQUEST
        } == true
        this.cause is IOException -> true
        else -> false
    }
}
