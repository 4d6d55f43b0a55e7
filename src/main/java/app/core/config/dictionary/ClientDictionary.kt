package app.core.config.dictionary

import android.content.Context
import com.symerex.client.connect.core.AppManager

/**
 * The app's display strings, looked up by resource id. A text the server's dictionary gives under
 * the resource's name takes the place of the built-in one.
 */
open class ClientDictionary(private val context: Context) {
    @Volatile
    private var serverStrings: Map<String, String> = emptyMap()

    fun getString(id: Int, vararg args: Any?): String {
        val text = serverStrings[context.resources.getResourceEntryName(id)] ?: return context.getString(id, *args)
        return if (args.isEmpty()) text else String.format(text, *args)
    }

    /** Takes the server's dictionary, keyed by string resource name. */
    fun update(strings: Map<String, String>) {
        serverStrings = HashMap(strings)
    }

    companion object {
        private var instance: ClientDictionary? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ClientDictionary = instance ?: ClientDictionary(AppManager.getContext()).also { instance = it }
    }
}
