package core.provider

import app.tv.client.connect.core.vid.VidManager

/** Looks up the TV provider the app serves: the name of the chosen VID, or null before one is chosen. */
class Lookup private constructor() {

    fun getProviderDisplayName(): String? = VidManager.getInstance().selectedVid?.display_name

    companion object {
        private val instance = Lookup()

        @JvmStatic
        fun getInstance(): Lookup = instance
    }
}
