package com.symerex.client.connect.mobile.login

import com.symerex.client.connect.core.AppManager
import h.i.a.c.a.debug.FeatureFlags
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.showErrorAlert
import common.lib.client.core.app.alert.ErrorAlertGenerator
import core.common.HostProvider
import util.codec.ConfigDecoder as ObfuCoder

/**
 * host and isTVDevice are read once, when this wrapper is constructed, and are not refreshed
 * afterwards.
 */
class DependencyWrapper {

    /**
     * Host
     */
    internal val host: String = HostProvider.host

    /**
     * True if on a TV device, false otherwise
     */
    internal val isTVDevice: Boolean = AppManager.isTVDevice()

    /**
     * @param errorAlertGenerator - holds the error data
     * @return String - the error code to be displayed OR an empty string if the error code should not be displayed
     */
    private fun getErrorCodeIfShouldBeDisplayed(errorAlertGenerator: ErrorAlertGenerator): String {
        val code = errorAlertGenerator.code
        // Codes containing IDM4013 or IDM4011 are hidden unless the auth diagnostic flag is on.
        // Every other code is always shown.
        if (code != null && (code.contains("IDM4013") || code.contains("IDM4011"))) {
            if (!FeatureFlags.getShowAuthDiagnosticCode()){
                return ""
            }
        }
        // A null code becomes an empty string, which means no code is displayed.
        return code ?: ""
    }

    /**
     * @return AppModel
     */
    internal fun getAppModel() = AppManager.getModels()

    /**
     * @return ObfuCoder
     */
    internal val obfuCoder: ObfuCoder get() = AppManager.getDependencyProvider().provideObfuCoder()

    /**
     * Shows an authentication error alert.
     *
     * @param errorAlertGenerator - holds the error data
     */
    internal suspend fun showError(errorAlertGenerator: ErrorAlertGenerator) {
        val message = errorAlertGenerator.message
        val title = errorAlertGenerator.title
        showErrorAlert(message, getErrorCodeIfShouldBeDisplayed(errorAlertGenerator), ErrorType.AUTHENTICATION_ERROR, title)
    }
}
