package com.valsaro.networkhandler

import io.reactivex.ObservableEmitter
import java.util.concurrent.Callable

/**
 * One piece of work in IOBroker's queue. The worker calls call(), which keeps the callable's
 * result in response, and then hands response (or the error) to emitter.
 */
open class Operation {

    var callable: Callable<Any?>? = null

    var preventDuplicates: Boolean = false

    var name: String? = null

    var emitter: ObservableEmitter<Any>? = null

    var isAdded: Boolean = false

    var executionState: Int = IOBroker.UNDEFINED

    var status: Int = 0

    var response: Any? = null

    open fun call() {
        response = callable?.call()
    }
}
