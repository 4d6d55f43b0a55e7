/*
 * Registers and deregisters this device with the backend through `CoreAPI`, and keeps in memory
 * which device is registered. `init` must run before anything else, because every dependency is a
 * `lateinit` property. `register` and `deregister` return `Completable`s that change
 * `registeredDevice` only when the backend call completes. Errors are then translated and
 * swallowed unless they are 401 or 403. Callers check `skipRegistration` or `skipDeregistration`
 * before making either call.
 */
package h.i.a.c.a.device

import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.Constants
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.data.device.Device
import h.i.a.c.a.debug.FeatureFlags2
import com.symerex.client.connect.core.log.AppLogs
import app.util.delay.AccessibilityTextUtils
import app.util.delay.StackTraces
import rx.Completable

private const val TAG = "DeviceModel"

object DeviceModel {
    /**
     * Held only in memory, so it is null at each process start and after any deregister that
     * completes.
     */
    private var registeredDevice: Device? = null

    lateinit var authController: AuthController
    lateinit var profileManager: ProfileManager
    lateinit var coreAPI: CoreAPI

    lateinit var isDisabled: () -> Boolean
    lateinit var deviceId: () -> String
    lateinit var deviceType: () -> String

    /**
     * Reading any `lateinit` property before this call throws
     * `UninitializedPropertyAccessException`.
     */
    fun init(coreAPI: CoreAPI, authController: AuthController, profileManager: ProfileManager,
             isDisabled: () -> Boolean, deviceId: () -> String, deviceType: () -> String) {
        this.coreAPI = coreAPI
        this.authController = authController
        this.profileManager = profileManager

        this.isDisabled = isDisabled
        this.deviceId = deviceId
        this.deviceType = deviceType
    }

    fun isDeviceRegistered(): Boolean {
        return registeredDevice != null
    }

    fun deregister(): Completable {
        // `doOnCompleted` sits before the error handling, so when a failure is swallowed,
        // `registeredDevice` keeps its old value.
        val completable: Completable = coreAPI.deregisterDevice(authController.getAccessTokenBearer(), profileManager.adminProfile?.profile_id, registeredDevice?.native_device_id)
            .doOnCompleted {
                registeredDevice = null
            }

        return addErrorHandling(completable, "Device Deregister")
    }

    fun register(): Completable {
        // The suppliers are read again on every call, so each registration uses their current
        // values.
        val device = Device(deviceId(), Constants.DEVICE_NAME, deviceType())

        val completable = coreAPI.registerDevice(authController.getAccessTokenBearer(), device, profileManager.getActiveProfileId())
            .doOnCompleted {
                registeredDevice = device
            }

        return addErrorHandling(completable, "Device Register")
    }

    private fun addErrorHandling(completable: Completable, taskName: String): Completable {
        return completable
            //map any HttpExceptions into MobiErrorExceptions
            .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable())
            .onErrorResumeNext { error ->
                //fail open as long as the error isn't an authentication error
                if (!isAuthError(error)) {
                    AppLogs.getLog().i(TAG, "$taskName Fail Open for Error: ${StackTraces.stackTrace(error)}")
                    Completable.complete()
                } else {
                    AppLogs.getLog().e(TAG, "$taskName Error: ${StackTraces.stackTrace(error)}")
                    Completable.error(error)
                }
            }
    }

    private fun isAuthError(error: Throwable): Boolean {
        // For example, 401 or 403 makes the caller fail, while 404 or 500 is logged and completes.
        return error is MobiErrorException && (error.httpErrorCode == 401 || error.httpErrorCode == 403)
    }

    fun skipRegistration(): Boolean {
        // Comparing with `true` makes a null flag count as not set.
        if (FeatureFlags2.featureFlags.ignoreDeviceRegistration() == true) {
            return true
        }

        if (isDisabled()) {
            return true
        }

        if (AccessibilityTextUtils.isEmpty(profileManager.getActiveProfileId())) {
            return true
        }

        if (profileManager.isBulkAccount) {
            return true
        }

        return false
    }

    fun skipDeregistration(): Boolean {
        if (FeatureFlags2.featureFlags.ignoreDeviceRegistration() == true) {
            return true
        }

        if (isDisabled()) {
            return true
        }

        if (!isDeviceRegistered()) {
            return true
        }

        // This checks the admin profile, while registration checks the active profile.
        val profileId = profileManager.adminProfile?.profile_id

        if (AccessibilityTextUtils.isEmpty(profileId)) {
            return true
        }

        if (profileManager.isBulkAccount) {
            return true
        }

        return false
    }
}
