/*
 * Adapts a scheduled task to Runnable: running it calls the owner's run with the stored index and
 * the task's argument.
 */
package com.symerex.client.workerqueue

internal class ScheduledTaskRunnable<ARG, RESULT>(val task: ScheduleOnQueueTask<ARG, RESULT> , val index : Int) : Runnable {
    override fun run() = task.owner.run(index, task.arg)
}
