package app.tv.client.connect.core.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.profile.LocalProfiles
import com.symerex.client.rest.data.Vid

/**
 * The app's own settings that outlive the process.
 */
class SharedPrefsManager private constructor() {

    private val prefs: SharedPreferences
        get() = AppManager.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The version code of the app the last time it started; 0 before the first start. */
    var lastRunVersionCode: Long
        get() = prefs.getLong(KEY_LAST_RUN_VERSION_CODE, 0L)
        set(value) = prefs.edit().putLong(KEY_LAST_RUN_VERSION_CODE, value).apply()

    /** The TV provider the user chose, or null. */
    var vid: Vid?
        get() = prefs.getString(KEY_VID, null)?.let { gson.fromJson(it, Vid::class.java) }
        set(value) = prefs.edit().putString(KEY_VID, value?.let { gson.toJson(it) }).apply()

    /** Whether the device was on the carrier's network at the last check. */
    var isOnCarrierNetwork: Boolean
        get() = prefs.getBoolean(KEY_ON_CARRIER_NETWORK, false)
        set(value) = prefs.edit().putBoolean(KEY_ON_CARRIER_NETWORK, value).apply()

    /** Whether the user chose do-not-sell for this device (local) and for the account (global). */
    var isLocalDNSEnabled: Boolean
        get() = prefs.getBoolean(KEY_LOCAL_DNS, false)
        set(value) = prefs.edit().putBoolean(KEY_LOCAL_DNS, value).apply()

    var isGlobalDNSEnabled: Boolean
        get() = prefs.getBoolean(KEY_GLOBAL_DNS, false)
        set(value) = prefs.edit().putBoolean(KEY_GLOBAL_DNS, value).apply()

    /** The device-local data of the account's profiles (recent searches ...), or null before any is kept. */
    var localProfiles: LocalProfiles?
        get() = prefs.getString(KEY_LOCAL_PROFILES, null)?.let { gson.fromJson(it, LocalProfiles::class.java) }
        set(value) = prefs.edit().putString(KEY_LOCAL_PROFILES, value?.let { gson.toJson(it) }).apply()

    companion object {
        private const val KEY_LOCAL_PROFILES = "local_profiles"
        private const val KEY_LOCAL_DNS = "local_dns_enabled"
        private const val KEY_GLOBAL_DNS = "global_dns_enabled"
        private const val PREFS_NAME = "app_settings"
        private const val KEY_LAST_RUN_VERSION_CODE = "last_run_version_code"
        private const val KEY_VID = "vid"
        private const val KEY_ON_CARRIER_NETWORK = "on_carrier_network"

        private val gson = Gson()
        private val instance = SharedPrefsManager()

        @JvmStatic
        fun getInstance(): SharedPrefsManager = instance
    }
}
