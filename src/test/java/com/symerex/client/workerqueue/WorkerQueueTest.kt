/*
 * Checks that one WorkerQueue runs a task submitted now before a task scheduled 100 ms out, and
 * that a task scheduled 50 ms out and cancelled at once never runs but still reports its
 * cancellation.
 */
package com.symerex.client.workerqueue

import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Tasks on one queue run in the order they are due, and a cancelled one never runs. */
class WorkerQueueTest {

    @Test
    fun scheduledTasksRunInOrderAndACancelledOneDoesNot() {
        val queue = WorkerQueue("test-queue")
        val ran = Collections.synchronizedList(mutableListOf<String>())
        // Counted down once by each of the two tasks that should finish, so the await below
        // returns only after both have run, or fails after 5 seconds.
        val done = CountDownLatch(2)
        val cancelled = CountDownLatch(1)
        val first = queue.createTask { arg: String -> ran.add(arg); arg }
        val second = queue.createTask { arg: String -> ran.add(arg); arg }
        val dropped = queue.createTask { arg: String -> ran.add(arg); arg }

        second.scheduleOnQueue("second", 100, TimeUnit.MILLISECONDS, { done.countDown() })
        first.submitToQueue("first", { _: String -> done.countDown() })
        // The 50 ms delay gives tryToCancel on the next line time to stop the task before it
        // starts, and onCancelled releases the second latch.
        dropped.scheduleOnQueue("dropped", 50, TimeUnit.MILLISECONDS, onCancelled = { cancelled.countDown() })
        assertTrue(dropped.tryToCancel())

        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertTrue(cancelled.await(5, TimeUnit.SECONDS))
        // "dropped" is absent, so the cancelled task never ran, and "first" precedes "second" even
        // though "second" was scheduled first.
        assertEquals(listOf("first", "second"), ran)
        assertFalse(first.isUnderwayOrScheduled())
        queue.shutdown()
    }
}
