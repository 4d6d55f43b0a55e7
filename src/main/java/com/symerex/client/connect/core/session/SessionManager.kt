package com.symerex.client.connect.core.session

import java.util.UUID

/**
 * The id of the current user session. A new id is made at each sign-in and sign-out.
 */
class SessionManager private constructor() {

    @Volatile
    var currentSessionID: String = UUID.randomUUID().toString()
        private set

    fun startNewSession() {
        currentSessionID = UUID.randomUUID().toString()
    }

    companion object {
        private val instance = SessionManager()

        @JvmStatic
        fun getInstance(): SessionManager = instance
    }
}
