package com.symerex.client.connect.mobile

import android.app.Activity
import app.brass.api.TmoBrassApiRegistry
import app.startup.tasks.StartupTask
import app.startup.tasks.StartupTaskFactory
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.login.tmosession.CheckLoginSessionTask

/** The mobile app's startup: the core sequence, then the check of the carrier sign-in's session. */
class MobileStartupTaskFactory : StartupTaskFactory() {

    override fun customFlavorTasks(activity: Activity): List<StartupTask> {
        val dependencyProvider = AppManager.getDependencyProvider()
        return listOf(CheckLoginSessionTask(activity.applicationContext, dependencyProvider.provideLoginController(),
                dependencyProvider.provideObfuCoder(), TmoBrassApiRegistry))
    }
}
