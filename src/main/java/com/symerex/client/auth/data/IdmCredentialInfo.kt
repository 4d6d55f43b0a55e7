package com.symerex.client.auth.data

/**
 * The operator credential behind an IDM sign-in: its access token (the external assertion), the
 * token's lifetime from acquireTimeSec, its refresh token, the user's id token and extra data.
 */
data class IdmCredentialInfo(
    val accessToken: String?,
    val accessTokenTtl: Int,
    val acquireTimeSec: Long,
    val refreshToken: String?,
    val metadata: Map<String, String>,
    val userIdToken: String?
) {
    val externalAssertion: String? get() = accessToken
    val expiresInSecs: Int get() = accessTokenTtl
    val externalRefreshToken: String? get() = refreshToken
    val externalCredential: String? get() = userIdToken
    val extraData: Map<String, String> get() = metadata ?: emptyMap()

    /** Seconds left before the access token expires (negative once expired). */
    val remainingTime: Long get() = acquireTimeSec + accessTokenTtl - System.currentTimeMillis() / 1000

    val isExpired: Boolean get() = remainingTime <= 0
}
