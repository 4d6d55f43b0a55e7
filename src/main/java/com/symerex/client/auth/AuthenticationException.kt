package com.symerex.client.auth

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.symerex.platform.identity.dto.ErrorWrapper
import retrofit2.Response

/**
 * The identity server refused a sign-in: the HTTP status and the error code and message of the
 * error body (null where the body has none).
 */
class AuthenticationException(response: Response<*>) : Exception("authentication failed: HTTP ${response.code()}") {
    val httpCode: Int = response.code()
    val errorCode: String?
    val errorMessage: String?

    init {
        val wrapper = try {
            response.errorBody()?.string()?.let { Gson().fromJson(it, ErrorWrapper::class.java) }
        } catch (e: JsonParseException) {
            null
        }
        errorCode = wrapper?.errorCode
        errorMessage = wrapper?.errorMessage
    }
}
