/*
 * Supplies the DASH transport's live, recording and VOD SharedPreferences key names to the
 * SharedPrefKeys base, which also receives the preferences and app info. Each getter override
 * returns a fixed string through an internal property.
 */
package app.prefs

import android.content.SharedPreferences

import com.symerex.client.connect.core.media.constants.MediaConstants

import app.info.AppInfo

class DashSharedPrefKeys(prefsManager: SharedPreferences, applicationInfo: AppInfo) :
        SharedPrefKeys(MediaConstants.MEDIA_TRANSPORT.DASH, prefsManager, applicationInfo) {
    override fun getLiveSharedPrefKey() = liveSharedPrefKeyRelease

    override fun getRecordingSharedPrefKey() = recordingSharedPrefKeyRelease

    override fun getVodSharedPrefKey() = vodSharedPrefKeyRelease

    /**
     * Unlike the HLS key names, these carry no HLS segment, so the two transports keep separate
     * entries in the same preferences.
     */
    internal val liveSharedPrefKeyRelease: String
        get() = "SHARED_PREF_URL_TEMPLATE_LIVE"

    internal val recordingSharedPrefKeyRelease: String
        get() = "SHARED_PREF_URL_TEMPLATE_RECORDING"

    internal val vodSharedPrefKeyRelease: String
        get() = "SHARED_PREF_URL_TEMPLATE_VOD"

}
