package com.symerex.client.auth

/** The IDM refresh tokens have expired: only a new sign-in helps. */
class RefreshTokensExpiredException : Exception("refresh tokens expired")

/** The account is suspended (the server's HTTP and error codes). */
class AccountSuspendedException(val httpErrorCode: Int, val errorCode: String) :
    Exception("account suspended: $httpErrorCode $errorCode")

/** The authentication mode (single/two pass) changed since the token was issued. */
class AuthModeChangedException : Exception("authentication mode changed")

/** There is no token to refresh. */
class NoTokenToRefresh : Exception("no token to refresh")

/** The profile information needed for the refresh is not available. */
class ProfileInfoNotAvailable : Exception("profile info not available")
