/*
 * Wraps another Retrofit call adapter so that the RxJava Single, Observable or Completable it
 * returns fails with the extended HTTP or IO exception carrying the call's diagnostic code. Other
 * return types pass through unchanged.
 */
package com.symerex.client.rest.diagcodes

import retrofit2.Call
import retrofit2.CallAdapter
import rx.Completable
import rx.Observable
import rx.Single

internal class RxJavaWithDiagCodesCallAdapter(private val realCallAdapter: CallAdapter<*, *>): CallAdapter<Any, Any> by
(realCallAdapter as CallAdapter<Any, Any>) {

    override fun adapt(call: Call<Any>): Any {
        // The code is read from the request's Invocation tag before the wrapped adapter runs.
        val diagCode = call.getDiagnosticCode()
        val o = (realCallAdapter as CallAdapter<Any, Any>).adapt(call)
        return when(o) {
            is Single<*> -> o.mapError(diagCode)
            is Observable<*> -> o.mapError(diagCode)
            is Completable -> o.mapError(diagCode)
            else -> o
        }
    }
}
