package com.symerex.client.connect.core.lmao

import android.app.Activity
import android.net.Uri
import app.auth.store.SharedPrefsAuthTokenStore
import com.symerex.client.connect.core.log.AppLogs
import h.i.a.c.a.debug.FeatureFlags

private const val TAG = "LmaoDeeplinkHandler"

/**
 * Applies a debug-override deeplink: each query parameter sets the override of its name (an empty
 * value removes it). With clearData the stored session is dropped too.
 */
class LmaoDeeplinkHandler {

    fun handleDeeplink(activity: Activity, uri: Uri, clearData: Boolean) {
        for (key in uri.queryParameterNames) {
            val value = uri.getQueryParameter(key)
            AppLogs.getLog().i(TAG, "override {} = {}", key, value)
            FeatureFlags.setOverride(activity, key, value)
        }
        if (clearData) {
            SharedPrefsAuthTokenStore(activity.applicationContext).clear()
        }
    }
}
