package com.symerex.client.rest.diagcodes

/** An error that carries the diagnostic code of the call it came from. */
interface DiagnosticCodeProvider {
    val diagnosticCode: Int?
}
