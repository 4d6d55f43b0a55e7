package com.symerex.client.connect.mobile.login.tmoid.idtoken

/** Whose account an id token's claims name. */
enum class UserType {
    TMO_USER,
    SPRINT_USER,
    UNKNOWN
}
