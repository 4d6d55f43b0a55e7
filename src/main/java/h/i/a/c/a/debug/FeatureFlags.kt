package h.i.a.c.a.debug

import android.content.Context
import com.symerex.client.connect.core.AppManager

/**
 * The debug ("LMAO") overrides: values set by the debug-override deeplink, kept in the app's
 * "lmao_overrides" preferences by key. An unset key reads null.
 */
object FeatureFlags {
    private const val PREFS = "lmao_overrides"
    const val SKIP_OVERRIDES = "skip_overrides"
    const val ENVIRONMENT = "environment"
    const val SMART_LOCK_DISABLED = "smart_lock_disabled"
    const val EXTRA_LOGS = "extra_logs"

    private fun prefs(context: Context = AppManager.getContext()) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun getOverride(key: String): String? = prefs().getString(key, null)

    @JvmStatic
    fun getBooleanOverride(key: String): Boolean? = getOverride(key)?.toBoolean()

    /** An empty value removes the override. */
    @JvmStatic
    fun setOverride(context: Context, key: String, value: String?) {
        val editor = prefs(context).edit()
        if (value.isNullOrEmpty()) editor.remove(key) else editor.putString(key, value)
        editor.apply()
    }

    @JvmStatic
    fun skipOverrides(): Boolean = getBooleanOverride(SKIP_OVERRIDES) == true

    @JvmStatic
    fun isSmartLockDisabled(): Boolean? = getBooleanOverride(SMART_LOCK_DISABLED)

    /** Whether sign-in alerts show the identity server's IDM4011/IDM4013 codes too. */
    @JvmStatic
    fun getShowAuthDiagnosticCode(): Boolean = getBooleanOverride("show_auth_diagnostic_code") == true

    @JvmStatic
    val environmentOverride: String?
        get() = getOverride(ENVIRONMENT)

    object Logging {
        /** Whether the guide and other parts log their extra detail; null when not set. */
        @JvmStatic
        fun extraLogs(): Boolean? = getBooleanOverride(EXTRA_LOGS)
    }
}
