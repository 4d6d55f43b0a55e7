package app.startup

/** Knows whether media is playing in the app. */
class PlayerManager private constructor() {

    @Volatile
    var isMediaPlaying = false
        private set

    fun setMediaPlaying(playing: Boolean) {
        isMediaPlaying = playing
    }

    companion object {
        private val INSTANCE = PlayerManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
