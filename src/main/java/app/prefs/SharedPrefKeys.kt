package app.prefs

import android.content.SharedPreferences
import app.info.AppInfo
import com.symerex.client.connect.core.media.constants.MediaConstants

/**
 * The preference keys under which the stream URL templates of one transport (live, recording,
 * VOD) are stored, in the given preferences, for the given app.
 */
abstract class SharedPrefKeys(
    val transport: MediaConstants.MEDIA_TRANSPORT,
    protected val prefsManager: SharedPreferences,
    protected val applicationInfo: AppInfo
) {
    abstract fun getLiveSharedPrefKey(): String

    abstract fun getRecordingSharedPrefKey(): String

    abstract fun getVodSharedPrefKey(): String

    private var hlsEnabled = false

    /** Whether HLS templates are in use. */
    fun isHlsEnabled(): Boolean = hlsEnabled

    fun setHlsEnabled(enabled: Boolean) {
        hlsEnabled = enabled
    }
}
