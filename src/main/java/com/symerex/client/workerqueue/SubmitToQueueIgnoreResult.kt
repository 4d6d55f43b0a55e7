/*
 * A shared one-argument function object that takes any value, null included, and discards it.
 */
package com.symerex.client.workerqueue

internal object SubmitToQueueIgnoreResult: (Any?) -> Unit {
    override fun invoke(p1: Any?) = Unit
}
