package com.symerex.client.util

import java.util.concurrent.ExecutionException
import rx.Completable

/**
 * Subscribes to the Completable and blocks the calling thread until it ends; an error is thrown as
 * an ExecutionException that carries it.
 */
fun runBlocking(completable: Completable) {
    val error = completable.get() ?: return
    throw ExecutionException(error)
}
