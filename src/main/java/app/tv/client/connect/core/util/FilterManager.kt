package app.tv.client.connect.core.util

import android.content.Context
import app.ui.filters.FilterSelection
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.AppLogs
import com.symerex.client.connect.core.ondemand.SearchRequest

/**
 * The app-wide content filters: which streaming formats content must come in, and whether child
 * protection hides content for adults. Set up once at startup.
 */
class FilterManager private constructor() {

    @Volatile
    var supportedMediaTypes: List<String> = emptyList()
        private set

    @Volatile
    var isChildProtectionEnabled: Boolean = false
        private set

    fun setup(supportedMediaTypes: List<String>, childProtectionEnabled: Boolean) {
        this.supportedMediaTypes = supportedMediaTypes
        this.isChildProtectionEnabled = childProtectionEnabled
    }

    /** Keeps the filters the user applied on a screen (the source), by category, and logs them. */
    fun saveAndLogFilterSettings(source: String, selection: FilterSelection) {
        val settings = Gson().toJson(selection.getSelected())
        AppManager.getContext().getSharedPreferences(FILTER_SETTINGS, Context.MODE_PRIVATE)
            .edit().putString(source, settings).apply()
        AppLogs.log.i(TAG, "Filters of $source: $settings")
    }

    /** A filter dialog closed before it could show (its screen was gone): only logged. */
    fun closeCurrentDialog() {
        AppLogs.log.i(TAG, "Filter dialog closed before it showed")
    }

    companion object {
        /** The preferences that keep the applied filters, by source. */
        const val FILTER_SETTINGS = "filter_settings"
        private const val TAG = "FilterManager"
        private val instance = FilterManager()

        @JvmStatic
        fun getInstance(): FilterManager = instance

        /** With child protection on, the search leaves out content for adults. */
        @JvmStatic
        fun applyChildProtectionIfNeeded(request: SearchRequest) {
            if (instance.isChildProtectionEnabled) request.addQuery("child_protection", "true")
        }
    }
}
