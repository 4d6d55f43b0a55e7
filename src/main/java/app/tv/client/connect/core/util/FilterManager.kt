package app.tv.client.connect.core.util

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

    companion object {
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
