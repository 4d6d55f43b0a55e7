package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import app.startup.tasks.StartupTask
import com.symerex.client.connect.core.log.AppLogs
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.LoginStatus
import h.i.a.c.a.device.DeviceModel
import rx.Completable

/**
 * Registers this device to the signed-in account. Started in the foreground before anyone has
 * signed in, it registers the device once someone does.
 */
class DeviceRegistration(
    private val deviceModel: DeviceModel,
    private val loginController: LoginController,
    private val sequenceType: SequenceType,
    private val context: Context
) : StartupTask {

    enum class SequenceType {
        FOREGROUND,
        BACKGROUND
    }

    override fun isCompleted(): Boolean = deviceModel.isDeviceRegistered()

    override fun execute(): Completable = Completable.defer {
        when {
            loginController.getLoginStatus() == LoginStatus.LoggedIn -> register()
            sequenceType == SequenceType.FOREGROUND -> Completable.fromAction { registerOnLogin() }
            else -> Completable.complete()
        }
    }

    private fun register(): Completable =
        if (deviceModel.skipRegistration()) Completable.complete() else deviceModel.register()

    private fun registerOnLogin() {
        loginController.registerListener(object : LoginListener {
            override fun onLoggedIn() {
                loginController.unregisterListener(this)
                register().subscribe({}, { error -> AppLogs.getLog().e(TAG, "Device registration failed: {}", error) })
            }
        })
    }

    private companion object {
        const val TAG = "DeviceRegistration"
    }
}
