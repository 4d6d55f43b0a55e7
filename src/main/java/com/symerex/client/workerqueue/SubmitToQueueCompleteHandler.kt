/*
 * Lets a no-argument action serve as a result callback: it drops the result and then calls the
 * action.
 */
package com.symerex.client.workerqueue

internal class SubmitToQueueCompleteHandler(val onComplete: Function0<Unit>): (Any?) -> Unit {
	override operator fun invoke(rst: Any?) = onComplete()
}
