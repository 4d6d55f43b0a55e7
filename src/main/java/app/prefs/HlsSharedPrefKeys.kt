/*
 * Supplies the HLS5 transport's live, recording and VOD SharedPreferences key names to the
 * SharedPrefKeys base, each override returning a fixed string from an internal property. Building
 * an instance also switches HLS on in the base.
 */
package app.prefs

import android.content.SharedPreferences

import com.symerex.client.connect.core.media.constants.MediaConstants

import app.info.AppInfo

class HlsSharedPrefKeys(prefsManager: SharedPreferences, applicationInfo: AppInfo) :
        SharedPrefKeys(MediaConstants.MEDIA_TRANSPORT.HLS5, prefsManager, applicationInfo) {

    /**
     * Runs after the base constructor has finished, so every instance has HLS enabled before any
     * caller can use it.
     */
    init {
        setHlsEnabled(true)
    }

    override fun getLiveSharedPrefKey() = liveSharedPrefKeyRelease

    override fun getRecordingSharedPrefKey() = recordingSharedPrefKeyRelease

    override fun getVodSharedPrefKey() = vodSharedPrefKeyRelease

    internal val liveSharedPrefKeyRelease: String
        get() = "SHARED_PREF_HLS_URL_TEMPLATE_LIVE"

    internal val recordingSharedPrefKeyRelease: String
        get() = "SHARED_PREF_HLS_URL_TEMPLATE_RECORDING"

    internal val vodSharedPrefKeyRelease: String
        get() = "SHARED_PREF_HLS_URL_TEMPLATE_VOD"

}
