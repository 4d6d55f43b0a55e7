/*
 * Wraps a Retrofit Call and delegates everything to it except failures: errors from enqueue and
 * IOExceptions from execute pass through mapException with this call's diagnostic code.
 */
package com.symerex.client.rest.diagcodes

import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExceptionInterceptingCall(private val realCall: Call<Any>) : Call<Any> by realCall {

    override fun enqueue(callback: Callback<Any>) {
        // onResponse is delegated to the original callback unchanged.
        realCall.enqueue(object : Callback<Any> by callback {
            override fun onFailure(call: Call<Any>, t: Throwable) {
                this@ExceptionInterceptingCall.getDiagnosticCode().let {
                    callback.onFailure(call, t.mapException(it))
                }
            }
        })
    }

    override fun execute(): Response<Any> {
        try {
            // Only IOException is remapped; other exceptions propagate as thrown.
            return realCall.execute()
        } catch (e: IOException) {
            throw e.mapException(getDiagnosticCode())
        }
    }

}
