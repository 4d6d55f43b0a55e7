package com.symerex.client.connect.core.login

/**
 * Listener for login events.
 */
interface LoginListener {
    /**
     * Called when a user logged in
     */
    fun onLoggedIn() {}

    /**
     * Called when a user logged out
     */
    fun onLoggedOut() {}
}
