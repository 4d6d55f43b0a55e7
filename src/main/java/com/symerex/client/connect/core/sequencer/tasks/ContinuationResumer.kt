/*
 * Wraps a cancellable continuation in a Runnable that resumes it with Unit when run.
 */
package com.symerex.client.connect.core.sequencer.tasks

import kotlinx.coroutines.CancellableContinuation

class ContinuationResumer(private val continuation: CancellableContinuation<Unit>) : Runnable {

    override fun run() {
        continuation.resumeWith(Result.success(Unit))
    }
}
