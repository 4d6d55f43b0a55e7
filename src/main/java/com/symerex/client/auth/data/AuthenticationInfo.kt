package com.symerex.client.auth.data

import com.symerex.platform.identity.dto.Token

/**
 * What a sign-in gives: the IDM token pair and, for operator sign-ins, the operator credential.
 */
data class AuthenticationInfo(
    val authTokenResponse: Token,
    val idmCredentialInfo: IdmCredentialInfo? = null
) {
    /** Valid when it carries an access token. */
    fun isValid(): Boolean = !authTokenResponse.accessToken.isNullOrEmpty()

    val isValid: Boolean
        @JvmName("getIsValid") get() = isValid()

    companion object {
        @JvmStatic
        fun from(token: Token, idmCredentialInfo: IdmCredentialInfo?) = AuthenticationInfo(token, idmCredentialInfo)
    }
}
