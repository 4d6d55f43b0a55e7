/*
 * Adds API guard headers to a caller's POST header map, but only when the shape service is
 * switched on in runtime config and the environment is PPD, PROD or STAGING2. The guard transforms
 * a request built from the URL and body, and that request's headers are then merged into the
 * caller's map.
 */
package com.valsaro.commonssdk.utils

import app.http.Request2
import com.valsaro.commonssdk.models.ConfigService
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.environmentsdk.Environment
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import app.log.TmoLog as Logger2
import java.util.Locale

class AuthUtils {

    private val enabled = true

    // Headers the API guard adds to a POST request for this URL and body
    private fun getApiGuardHeaders(urlString: String, outputInBytes: ByteArray): MutableMap<String, String> {
        try {
            if (RunTimeVariables.getInstance().apiGuard != null) {
                val apiGuard = RunTimeVariables.getInstance().apiGuard
                val request =
                    Request2.Builder().post(outputInBytes)
                        .url(urlString)
                        .build()
                apiGuard.transformRequest(request)
                return request.headers
            }
        } catch (e: Exception) {
            Logger2.e(e)
            ExceptionHandler.getInstance().handleSystemException(e, e.message)
        }
        // An empty map is returned when no guard is set or the transform throws, so callers add
        // nothing.
        return HashMap()
    }

    private fun isShapeEnabled(): Boolean {
        return enabled && isShapeSupportEnvironment() && RunTimeVariables.getInstance().configServiceEnabled(ConfigService.SHAPE)
    }

    private fun isShapeSupportEnvironment(): Boolean {
        val environment = RunTimeVariables.getInstance().environment
        return environment == Environment.PPD.name ||
                environment == Environment.PROD.name ||
                environment == Environment.STAGING2.name
    }

    fun addAuthHeaders(url: String, postBody: String, postHeader: MutableMap<String, String>): MutableMap<String, String> {
        if (isShapeEnabled()) {
            val headers = getApiGuardHeaders(url, postBody.toByteArray())
            // The mitigation flag is written only when the guard produced at least one header.
            if (headers.isNotEmpty()) {
                postHeader["mitigation-enabled"] = isShapeEnabled().toString()
            }
            headers.onEach{
                // Locale.ROOT keeps lowercasing independent of the device language, so X-Foo
                // becomes x-foo on every device.
                postHeader[it.key.lowercase(Locale.ROOT)] = it.value
            }
        }
        return postHeader
    }
}
