package app.auth.refresh

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.symerex.platform.identity.dto.ErrorWrapper
import retrofit2.HttpException

/**
 * Reads the error body of a failed identity call and tells whether another token refresh could
 * still succeed.
 */
object RefreshErrorClassifier {

    @JvmStatic
    fun toErrorWrapper(e: HttpException): ErrorWrapper =
        parse(try { e.response()?.errorBody()?.string() } catch (io: java.io.IOException) { null })

    /** Peeks at the body, so the response can still be read by its caller. */
    @JvmStatic
    fun toErrorWrapper(response: okhttp3.Response): ErrorWrapper =
        parse(try { response.peekBody(64 * 1024L).string() } catch (io: java.io.IOException) { null })

    private fun parse(body: String?): ErrorWrapper =
        try {
            body?.let { Gson().fromJson(it, ErrorWrapper::class.java) } ?: ErrorWrapper()
        } catch (e: JsonParseException) {
            ErrorWrapper()
        }

    /** A classified error (one with an error code) is the server's answer and stays the same on a retry. */
    @JvmStatic
    fun cannotRecoverWithTokenRefresh(errorWrapper: ErrorWrapper): Boolean =
        !errorWrapper.errorCode.isNullOrEmpty()
}
