/*
 * Wraps a callable as a cold Observable: each subscription packs it into an Operation, queues that
 * on IOBroker's shared queue, and a worker thread later emits the call's result or error through
 * the captured emitter.
 */
package com.valsaro.networkhandler

import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException
import io.reactivex.Observable
import java.util.concurrent.Callable

interface TmoCallable<T> : Callable<Any?> {

    var preventDuplicates: Boolean

    var name: String?

    override fun call(): Any?


    var isAdded: Boolean

    fun asObservable(): Observable<Any> {
        return Observable.create<Any> { emitter ->
            val operation = Operation()
                    .apply {
                        callable = this@TmoCallable
                        preventDuplicates = this@TmoCallable.preventDuplicates
                        name = this@TmoCallable.name
                        this.emitter = emitter
                    }
            IOBroker.addOperation(operation)
            isAdded = operation.isAdded
            // isAdded is false here only when preventDuplicates is set, a name is given and that
            // name is already queued, so the subscriber gets a duplicate error instead.
            if (!isAdded) {
                emitter.onError(DuplicateNetworkOperationException(ExceptionCode.DUPLICATE_NETWORK_OPERATION.error_code, ExceptionCode.DUPLICATE_NETWORK_OPERATION.error_description))
            }
        }
    }
}
