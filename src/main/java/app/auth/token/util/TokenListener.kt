package app.auth.token.util

import app.auth.refresh.RefreshResult

interface TokenListener {

    /**
     * Empty default bodies let implementers, including Java classes, override only the callbacks
     * they need.
     */
    @JvmDefault
    fun onTokenRefreshed(refreshResult: RefreshResult) {}

    @JvmDefault
    fun onTokenCleared() {}

    @JvmDefault
    fun onTokenRefreshFailed(refreshResult: RefreshResult) {}
}
