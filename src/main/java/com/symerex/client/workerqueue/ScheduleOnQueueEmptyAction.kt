/*
 * A shared no-argument function object that does nothing when invoked.
 */
package com.symerex.client.workerqueue

internal object ScheduleOnQueueEmptyAction : Function0<Unit> {
    operator override fun invoke() = Unit
}
