package ui.remote.keys

/**
 * Contract for dispatching TV remote key events to specific functionality.
 */

interface RemoteKeyHandler {

    /**
     * Handles the live button's key event.
     */
    fun handleLiveButton(): Boolean
    /**
     * Handles the Guide key's key event.
     */
    fun handleGuideKey(): Boolean

    /**
     * Handles the DVR button's key event.
     */
    fun handleDVRKey(): Boolean

    /**
     * Handles the On Demand button's key event.
     */
    fun handleOnDemand(): Boolean

    /**
     * Handles the TV Shows button's key event.
     */
    fun handleShowsKey(): Boolean

    /**
     * Handles the Movies button's key event.
     */
    fun handleMoviesKey(): Boolean

    /**
     * Handles the Search button's key event.
     */
    fun handleSearchKey(): Boolean

    /**
     * Handles the replay button's key event.
     */
    fun handleReplay(): Boolean

    /**
     * Handles the Recent button's key event.
     */
    fun handleRecentsKey(): Boolean

    /**
     * Handles the OK button's key event.
     */
    fun handleOnOK(): Boolean

    /**
     * Handles the Info button's key event.
     */
    fun handleOnInfo(): Boolean

    /**
     * Handles the Home button's key event.
     */
    fun handleHomeButton(): Boolean

    /**
     * Handles a numeric key's key event.
     */
    fun handleNumericKey( digit: Int ) : Boolean

}
