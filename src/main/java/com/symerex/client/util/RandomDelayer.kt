/*
 * Runs a suspending block and then waits a random extra time, so the whole call lasts about
 * max(block time, random draw below maxDelay) seconds. The block's result is returned after the
 * wait.
 */
package com.symerex.client.util

import app.util.delay.DateTimeUtil.getCurrentTimeSeconds
import app.util.delay.RandomDelay
import app.util.delay.RandomDelay.DelayedAction
import java.util.Random
import kotlin.math.max
import kotlinx.coroutines.delay

class RandomDelayer<T>(private val block: suspend () -> T) : RandomDelay<T>() {
    public override suspend fun randomDelayUpTo(maxDelay: Int): DelayedAction<T> {
        return object : DelayedAction<T> {
            override suspend fun seconds(): T {
                val callStart = getCurrentTimeSeconds()
                val result = block()
                val callEnd = getCurrentTimeSeconds()

                val callDuration = callEnd - callStart
                // A block that already used up maxDelay seconds returns at once. With maxDelay 0
                // this branch is taken whenever the measured duration is not negative.
                if (callDuration>=maxDelay) return result
                // Example: maxDelay 10, a 3 s call and a draw of 7 give a 4000 ms wait. A draw of
                // 2 gives -1, which is clamped to 0.
                val seconds = max(0L, Random().nextInt(maxDelay) - callDuration) * 1000L
                delay(seconds)
                return result
            }
        }
    }
}
