package app.client.core.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object ThreadPools {
    /** [threads] daemon threads named after [name], so the pool never holds the process open. */
    @JvmStatic
    fun newFixedThreadExecutor(name: String, threads: Int): ExecutorService {
        val count = AtomicInteger()
        return Executors.newFixedThreadPool(threads) { runnable ->
            Thread(runnable, name + "-" + count.incrementAndGet()).apply { isDaemon = true }
        }
    }
}
