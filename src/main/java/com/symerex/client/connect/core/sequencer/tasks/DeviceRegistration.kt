package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import app.startup.tasks.StartupTask
import com.symerex.client.connect.core.log.AppLogs
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import h.i.a.c.a.device.DeviceModel
import rx.Completable

/**
 * Registers this device to the signed-in account, unless the device model says to skip it. Before
 * anyone has signed in there is nothing to do: the login sequence registers the device then. A
 * failed registration is logged and the start goes on.
 */
class DeviceRegistration(
    private val deviceModel: DeviceModel,
    private val loginController: LoginController,
    private val sequenceType: SequenceType,
    private val context: Context
) : StartupTask {

    /** Which sequence runs the registration: the start in the foreground, or work in the background. */
    enum class SequenceType {
        FOREGROUND,
        BACKGROUND
    }

    override fun isCompleted(): Boolean = deviceModel.isDeviceRegistered()

    override fun execute(): Completable = Completable.defer {
        if (loginController.getLoginStatus() != LoginStatus.LoggedIn || deviceModel.skipRegistration()) {
            Completable.complete()
        } else {
            deviceModel.register().onErrorComplete { error ->
                AppLogs.getLog().e(TAG, "{} device registration failed: {}", sequenceType, error)
                true
            }
        }
    }

    private companion object {
        const val TAG = "DeviceRegistration"
    }
}
