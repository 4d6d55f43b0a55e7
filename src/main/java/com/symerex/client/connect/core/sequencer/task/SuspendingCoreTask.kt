package com.symerex.client.connect.core.sequencer.task

import android.content.Context
import app.startup.tasks.StartupTask
import kotlinx.coroutines.runBlocking
import rx.Completable

/**
 * A startup task written as a suspending function. The sequence runs it on the thread it
 * subscribes on, and waits until the function returns.
 */
abstract class SuspendingCoreTask(val context: Context) : StartupTask {

    abstract suspend fun executeSuspendingTask()

    override fun execute(): Completable = Completable.fromAction {
        runBlocking { executeSuspendingTask() }
    }
}
