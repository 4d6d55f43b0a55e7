package app.tv.client.connect.core.lifecycle

/**
 * Told by AppLifecycle when the app as a whole comes to the foreground or goes to the background.
 */
interface LifecycleListener {
    /**
     * @param fromBackground true when the app was in the background before, false on the first start
     * @param appWillLive true while the process keeps running
     */
    fun onForeground(fromBackground: Boolean, appWillLive: Boolean)

    /**
     * @param appWillDie true when the process is about to end
     */
    fun onBackground(appWillDie: Boolean)
}
