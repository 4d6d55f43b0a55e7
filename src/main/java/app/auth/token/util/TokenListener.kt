/*
 * Callbacks for token refresh, refresh failure and clearing, each defaulting to no-op.
 */
package app.auth.token.util

import app.auth.refresh.RefreshResult

interface TokenListener {

    fun onTokenRefreshed(refreshResult: RefreshResult) {}

    fun onTokenCleared() {}

    fun onTokenRefreshFailed(refreshResult: RefreshResult) {}
}
