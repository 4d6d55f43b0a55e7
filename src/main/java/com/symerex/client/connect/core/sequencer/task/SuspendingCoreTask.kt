package com.symerex.client.connect.core.sequencer.task

import android.content.Context
import app.startup.tasks.StartupTask
import kotlinx.coroutines.runBlocking
import rx.Completable
import rx.schedulers.Schedulers

/**
 * A startup task written as a suspending function. It runs on an IO thread, never the main thread
 * (its work may wait for the main thread, as an alert does), and the sequence waits until the
 * function returns.
 */
abstract class SuspendingCoreTask(val context: Context) : StartupTask {

    abstract suspend fun executeSuspendingTask()

    override fun execute(): Completable = Completable.fromAction {
        runBlocking { executeSuspendingTask() }
    }.subscribeOn(Schedulers.io())
}
