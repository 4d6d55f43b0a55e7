package app.assistant

import android.content.Context
import android.util.Base64
import com.symerex.client.connect.core.AppManager

/**
 * The signing certificates the Assistant caller must carry, a release and a debug one. No key ships
 * with the app: each is read from the "assistant_callers" settings (the certificate in Base64),
 * empty until the operator's value is set there, and an empty one matches no signed package.
 */
object KatnissSignatures {
    private const val PREFS_NAME = "assistant_callers"

    val KATNISS_RELEASE_SIGNATURE: ByteArray
        get() = read("katniss_release_signature")

    val KATNISS_DEBUG_SIGNATURE: ByteArray
        get() = read("katniss_debug_signature")

    private fun read(key: String): ByteArray {
        val value = AppManager.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null)
        return if (value.isNullOrEmpty()) ByteArray(0) else Base64.decode(value, Base64.DEFAULT)
    }
}
