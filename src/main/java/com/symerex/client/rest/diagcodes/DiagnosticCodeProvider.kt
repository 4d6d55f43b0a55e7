package com.symerex.client.rest.diagcodes

/**
 * A failure that carries the diagnostic code of the API call it came from (null when the call has
 * no code).
 */
interface DiagnosticCodeProvider {
    val diagnosticCode: Int?
}
