/*
 * A shared no-argument function object that does nothing when invoked.
 */
package com.symerex.client.workerqueue

internal object SubmitToQueueEmptyHandler : Function0<Unit>{
	override operator fun invoke() = Unit
}
