package app.startup.tasks

import rx.Completable

/**
 * One step of the startup sequence. The sequence skips a task whose work is already done.
 */
interface StartupTask {

    /** True when there is nothing left for this task to do. */
    fun isCompleted(): Boolean = false

    /** The task's work; the sequence subscribes to it when the task's turn comes. */
    fun execute(): Completable
}
