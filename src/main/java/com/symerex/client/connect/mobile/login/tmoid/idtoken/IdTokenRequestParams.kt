/*
 * Supplies the fixed parameter map for an ID token request, with response_selection built from the
 * ID token type list.
 */
package com.symerex.client.connect.mobile.login.tmoid.idtoken

private val allIdTokenTypes = listOf("id_token.basic", "id_token.roles")

/**
 * Joins the types with single spaces, giving "id_token.basic id_token.roles", computed once on
 * first access.
 */
val tokenReqResponseSelection by lazy { allIdTokenTypes.reduce { a, b -> "$a $b" } }

fun idTokenRequestParams(): Map<String, String> = mapOf(
    "scope" to "TMO_ID_profile openid extended_lines role",
    "access_type" to "offline",
    "response_type" to "code",
    "approval_prompt" to "auto",
    "re_auth" to "auto",
    "state" to "false",
    "response_selection" to tokenReqResponseSelection,
    "redirect_uri" to "https://localhost",
)
