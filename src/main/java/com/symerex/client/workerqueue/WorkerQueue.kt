/*
 * Runs tasks one at a time on one named background thread and delivers their callbacks on that
 * same thread. Each task instance keeps a lock held while its body runs, a Future while it waits,
 * a scheduled count and a list of callback pairs. Scheduling stores the Future. The worker's run
 * clears it, takes the pending callbacks, runs the body and submits each onResult back to the
 * executor. Cancelling clears the Future and submits each onCancelled. An instance must be neither
 * scheduled nor running before it is scheduled or run synchronously again.
 */
package com.symerex.client.workerqueue

import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class WorkerQueue(
        threadName: String
) {
    /**
     * Threads made by this queue's factory have this type, which is how assertOnWorkerThread tells
     * them apart from other threads.
     */
    private inner class WorkerThread(runnable: Runnable, threadName: String) : Thread(runnable, threadName)
    internal data class CallbackPair<RESULT>(val onResult: (RESULT) -> Unit, val onCancelled: () -> Unit)

    abstract class WorkerTaskWithArg<ARG, RESULT>(
            internal val queue: WorkerQueue
    ) {
        @Throws(InterruptedException::class)
        protected abstract fun taskBody(arg: ARG): RESULT

        /**
         * Throws IllegalThreadStateException unless the current thread came from this queue's
         * thread factory.
         */
        private fun assertOnWorkerThread() {
            Thread.currentThread() as? WorkerThread
                    ?: throw IllegalThreadStateException("Must call from worker thread")
        }

        /**
         * Uses tryLock so the caller never waits. A failed try means the body is underway, and a
         * non-null futureTask means it is waiting to run; both throw IllegalStateException, and
         * only otherwise does block run, still under the lock.
         */
        private fun<R> assertTaskNotUnderwayOrScheduledAndThen(block: () -> R): R {
            val locked = this.taskLock.tryLock()
            if (locked) {
                try {
                    if (this.futureTask != null) {
                        throw IllegalStateException("tried to schedule task instance that is already scheduled. cancel it first.")
                    } else {
                        return block()
                    }
                } finally {
                    this.taskLock.unlock()
                }
            }
            else {
                throw IllegalStateException("tried to schedule task instance that is already underway. cancel it first.")
            }
        }

        /**
         * Does nothing unless the passed count matches the instance's count and futureTask is set,
         * so a stale or cancelled scheduling is skipped silently. futureTask is cleared before the
         * body, so the body can schedule this same instance again.
         */
        @Throws(InterruptedException::class)
        internal fun run(scheduledCount: Int, arg: ARG) {
            assertOnWorkerThread()
            taskLock.withLock {
                // if the instance was cancelled while it was about to start,
                // it's OK to ignore it
                if (this.scheduledCount == scheduledCount
                        && this.futureTask != null) {
                    this.futureTask = null
                    // The snapshot is taken before the body, so callbacks added while the body
                    // runs stay in the list.
                    val pending = synchronized(callbacks) { callbacks.toList().also { callbacks.clear() } }
                    val result = try {
                        taskBody(arg)
                    } catch (e: Throwable) {
                        // If the body throws and did not reschedule, callbacks added meanwhile are
                        // dropped along with the snapshot, so no callback of this run is called.
                        if (this.futureTask == null) synchronized(callbacks) { callbacks.clear() }
                        throw e
                    }
                    synchronized(callbacks) {
                        // A reschedule during the body makes futureTask non-null, so callbacks
                        // added meanwhile wait for the next run. Example: one callback added
                        // before start, one added during the body, and no reschedule gives two
                        // onResult jobs.
                        val targets = if (this.futureTask == null) pending + callbacks else pending
                        if (this.futureTask == null) callbacks.clear()
                        targets.forEach {
                            // Each callback is its own job on the single thread, so it runs after
                            // this run returns.
                            this.queue.executor.submit { it.onResult(result) }
                        }
                    }
                }
            }
        }

        /**
         * Returns false without running action when another thread holds the lock. Callers return
         * from inside action, and the finally still unlocks.
         */
        private inline fun Lock.tryLock(action: () -> Unit): Boolean {
            val locked = this.tryLock()
            if (locked) {
                try {
                    action()
                } finally {
                    unlock()
                }
            }
            return locked
        }

        /**
         * Returns false when the task is neither scheduled nor running, because the callback could
         * then never fire.
         */
        fun addCallback(onResult: (RESULT) -> Unit, onCancelled: () -> Unit = {}): Boolean {
            synchronized(callbacks) {
                if (isUnderwayOrScheduled()) {
                    callbacks.add(CallbackPair(onResult, onCancelled))
                    return true
                }
                else {
                    return false
                }
            }
        }

        /**
         * A ReentrantLock try succeeds for the thread already holding it, so a call from inside
         * the body falls back to futureTask, which run has cleared.
         */
        fun isUnderwayOrScheduled(): Boolean {
            taskLock.tryLock {
                return (this.futureTask != null)
            }
            // the lock is held elsewhere, so the task is currently running
            return true
        }

        /**
         * Runs the body on the caller's thread under the task lock, with no callbacks, and throws
         * if the task is scheduled or running.
         */
        @Throws(InterruptedException::class)
        fun runSync(arg: ARG): RESULT {
            return assertTaskNotUnderwayOrScheduledAndThen { taskBody(arg) }
        }

        /**
         * Throws IllegalStateException if the instance is already scheduled or running.
         */
        fun scheduleOnQueue(
                arg: ARG,
                delay: Long,
                timeUnit: TimeUnit,
                onComplete: (RESULT) -> Unit = {},
                onCancelled: () -> Unit = {}
        ) {
            // callbacks is taken before taskLock here, while tryToCancel takes them in the
            // opposite order. No deadlock follows because taskLock is only ever tried here, and
            // run, like tryToCancel, takes callbacks only while already holding taskLock.
            synchronized(callbacks) {
                assertTaskNotUnderwayOrScheduledAndThen(ScheduleOnQueueTask(this, onComplete, onCancelled, arg, delay, timeUnit))
            }
        }

        /**
         * Adapts a result-ignoring onComplete to the result-taking overload.
         */
        fun submitToQueue(arg: ARG, onComplete: () -> Unit = {}, onCancelled: () -> Unit = {}) {
            submitToQueue(arg, { _ -> onComplete() }, onCancelled)
        }

        /**
         * Returns false if the body is running on another thread, nothing is scheduled, or the
         * Future refuses to cancel. cancel(false) never interrupts a thread.
         */
        fun tryToCancel(): Boolean {
            taskLock.tryLock {
                futureTask?.let {
                    if (it.cancel(false)) {
                        this.futureTask = null
                        synchronized(callbacks) {
                            callbacks.forEach {
                                queue.executor.submit { it.onCancelled() }
                            }
                            callbacks.clear()
                        }
                        return true
                    }
                }
                return false
            }
            return false
        }

        fun submitToQueue(arg: ARG, onComplete: (RESULT) -> Unit = {}, onCancelled: () -> Unit = {}) {
            // Submitting is scheduling with zero delay.
            scheduleOnQueue(arg, 0, TimeUnit.SECONDS, onComplete, onCancelled)
        }

        fun addCallback(onComplete: () -> Unit, onCancelled: () -> Unit = {}): Boolean = addCallback({ _ -> onComplete() }, onCancelled)

        /**
         * Held for the whole of a run or runSync. Other threads only ever try it, and a failed try
         * is how they see the task as underway.
         */
        private val taskLock = ReentrantLock()
        /**
         * Set from scheduling until run starts or a cancel succeeds.
         */
        internal var futureTask: Future<*>? = null
        /**
         * Compared in run with the count passed when the job was scheduled.
         */
        internal var scheduledCount = 0
        /**
         * Always accessed inside synchronized on the list itself.
         */
        internal val callbacks = mutableListOf<CallbackPair<RESULT>>()
    }

    /**
     * Forwards each call to one private instance that takes a Unit argument, so all calls share
     * one lock, Future and callback list.
     */
    abstract class WorkerTask<RESULT>(
            private val queue: WorkerQueue
    ) {
        protected abstract fun taskBody(): RESULT

        private val realTask = object : WorkerTaskWithArg<Unit, RESULT>(queue) {
            override fun taskBody(arg: Unit): RESULT = this@WorkerTask.taskBody()
        }

        fun addCallback(onComplete: (RESULT) -> Unit, onCancelled: () -> Unit = {}) = realTask.addCallback({ result -> onComplete(result) }, onCancelled)
        fun isUnderwayOrScheduled() = realTask.isUnderwayOrScheduled()
        fun runSync(): RESULT = realTask.runSync(Unit)
        /**
         * onComplete is a no-op here, so results reach only callbacks added through addCallback.
         */
        fun scheduleOnQueue(delay: Long, timeUnit: TimeUnit, onCancelled: () -> Unit = {}) {
            realTask.scheduleOnQueue(Unit, delay, timeUnit, {}, onCancelled)
        }
        fun submitToQueue() = submitToQueue({ -> }, {})
        fun submitToQueue(onComplete: () -> Unit = {}, onCancelled: () -> Unit = {}) = realTask.submitToQueue(Unit, onComplete, onCancelled)
        fun submitToQueue(onComplete: (RESULT) -> Unit = {}, onCancelled: () -> Unit = {}) =realTask.submitToQueue(Unit, onComplete, onCancelled)
        fun tryToCancel() = realTask.tryToCancel()
        fun addCallback(onComplete: () -> Unit, onCancelled: () -> Unit = {}) = realTask.addCallback(onComplete, onCancelled)
    }

    /**
     * With a single thread, tasks and callbacks run one at a time in submission order, and every
     * thread gets the name threadName.
     */
    internal val executor = Executors.newSingleThreadScheduledExecutor(object : ThreadFactory {
        override fun newThread(runnable: Runnable): Thread {
            return this@WorkerQueue.WorkerThread(runnable, threadName)
        }
    })

    val isShutdown: Boolean get() { return this.executor.isShutdown }
    /**
     * shutdownNow interrupts the running job and drops queued jobs, including callbacks that have
     * not run yet.
     */
    fun shutdown() {
        this.executor.shutdownNow()
    }

    fun <RESULT> createTask(execution: () -> RESULT): WorkerTask<RESULT> {
        return object : WorkerTask<RESULT>(queue = this) {
            override fun taskBody(): RESULT {
                return execution()
            }
        }
    }

    /**
     * The lambda receives the task itself, so its body can reschedule or query that task.
     */
    fun <RESULT> createTask(execution: (WorkerTask<RESULT>)  -> RESULT): WorkerTask<RESULT> {
        return object : WorkerTask<RESULT>(queue = this) {
            override fun taskBody(): RESULT {
                return execution(this)
            }
        }
    }

    fun <ARG, RESULT> createTask(execution: (ARG) -> RESULT): WorkerTaskWithArg<ARG, RESULT> {
        return object : WorkerTaskWithArg<ARG, RESULT>(queue = this) {
            override fun taskBody(arg: ARG): RESULT {
                return execution(arg)
            }
        }
    }
}
