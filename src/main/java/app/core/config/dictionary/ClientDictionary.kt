package app.core.config.dictionary

import android.content.Context
import com.symerex.client.connect.core.AppManager

/**
 * The app's display strings, looked up by resource id.
 */
open class ClientDictionary(private val context: Context) {

    fun getString(id: Int, vararg args: Any?): String = context.getString(id, *args)

    companion object {
        private var instance: ClientDictionary? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ClientDictionary = instance ?: ClientDictionary(AppManager.getContext()).also { instance = it }
    }
}
