/*
 * When invoked, this task stores its completion and cancellation callbacks on the owning task,
 * increments the owner's scheduled count, and asks the owner queue's executor to run a
 * ScheduledTaskRunnable after the given delay. The returned handle is stored as the owner's
 * futureTask.
 */
package com.symerex.client.workerqueue

import java.util.concurrent.TimeUnit

internal class ScheduleOnQueueTask<ARG, RESULT>(val owner: WorkerQueue.WorkerTaskWithArg<ARG, RESULT> , val onComplete : (RESULT) -> Unit , val onCancelled : () -> Unit , val arg : ARG, val delay : Long , val timeUnit: TimeUnit) : Function0<Unit> {
    operator override fun invoke() {
        owner.callbacks.add(WorkerQueue.CallbackPair(onComplete, onCancelled))
        owner.scheduledCount += 1
        // The count is read after the increment, so the first scheduling gets index 1; the
        // runnable carries that index back into the owner's run.
        val index= owner.scheduledCount
        owner.futureTask = owner.queue.executor.schedule(ScheduledTaskRunnable(this , index)
                , delay , timeUnit)

    }
}
