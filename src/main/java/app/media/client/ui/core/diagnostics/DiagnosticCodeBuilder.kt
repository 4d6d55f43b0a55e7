package app.media.client.ui.core.diagnostics

import retrofit2.HttpException

/**
 * Builds the diagnostic code shown with an error: the area prefix, the code of the failed call and,
 * for an HTTP error, its status, e.g. "NET-804-503".
 */
class DiagnosticCodeBuilder(private val prefix: String) {
    private var auxCode: Int? = null
    private var error: Throwable? = null

    fun withAuxCode(code: Int) = apply { auxCode = code }

    fun withError(throwable: Throwable?) = apply { error = throwable }

    fun build(): String? {
        val code = auxCode ?: return null
        val http = (error as? HttpException ?: error?.cause as? HttpException)?.code()
        return if (http != null) "$prefix-$code-$http" else "$prefix-$code"
    }
}
