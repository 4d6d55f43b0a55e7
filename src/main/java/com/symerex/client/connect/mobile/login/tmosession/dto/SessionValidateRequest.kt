package com.symerex.client.connect.mobile.login.tmosession.dto

import com.google.gson.annotations.SerializedName

/** The body of a session validation: the id token the session was signed in with. */
class SessionValidateRequest {
    @SerializedName("previous_id_token")
    var previousIdToken: String? = null
        private set

    fun previousIdToken(previousIdToken: String?) = apply { this.previousIdToken = previousIdToken }
}
