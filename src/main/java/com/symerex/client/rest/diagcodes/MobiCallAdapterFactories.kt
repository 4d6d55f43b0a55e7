package com.symerex.client.rest.diagcodes

import java.io.IOException
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Retrofit
import rx.Completable
import rx.Observable
import rx.Single

/**
 * These small adapter factories add a small yet important twist to the Retrofit calls.
 * They add diagnostic codes to `IOException`s and `HttpException`s.
 * The codes are retrieved from the call's [Invocation] tag.
 *
 * This way, after a failed Retrofit call, we will have the diagnostic codes as existing members of the throwable.
 */
fun Retrofit.Builder.addMobiCallAdapterFactories() = addCallAdapterFactory(MobiCallAdapterFactory())
    .addCallAdapterFactory(MobiRxCallAdapterFactory())

/**
 * The code is read from the Invocation tag that Retrofit attaches to each request built from a
 * service method.
 */
internal fun Call<Any>.getDiagnosticCode() = getDiagnosticCode(request().tag(Invocation::class.java))

/**
 * The stream still fails; only the error is replaced with one carrying the diagnostic code.
 */
internal fun Single<*>.mapError(diagCode: Int?) = onErrorResumeNext { Single.error(it.mapException(diagCode)) }
internal fun Observable<*>.mapError(diagCode: Int?) = onErrorResumeNext { Observable.error(it.mapException(diagCode)) }
internal fun Completable.mapError(diagCode: Int?) = onErrorResumeNext { Completable.error(it.mapException(diagCode)) }

/**
 * Only HTTP and I/O failures gain a code; any other throwable is passed on unchanged.
 */
internal fun Throwable.mapException(diagCode: Int?) = when(this) {
    is HttpException -> ExtendedHttpException(response()!!, diagCode)
    is IOException -> ExtendedIOException(message, this, diagCode)
    else -> this
}
