package com.symerex.client.connect.core.recording

import rx.Scheduler
import rx.schedulers.Schedulers

/** The schedulers the recording parts run their work on. */
object AppRxSchedulers {
    @JvmStatic
    fun io(): Scheduler = Schedulers.io()
}
