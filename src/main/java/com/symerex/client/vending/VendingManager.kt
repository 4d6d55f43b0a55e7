package com.symerex.client.vending

import android.content.Context
import rx.Completable

/**
 * The app's purchases, on the footing of the sign-in: the signed-in user's or anonymous ones. No
 * store is joined yet, so nothing counts as bought.
 */
class VendingManager private constructor() {
    @Volatile
    var isAuthenticated = false
        private set

    @Volatile
    var isInitialized = false
        private set

    fun switchToAuthenticated() {
        isAuthenticated = true
    }

    fun switchToAnonymous() {
        isAuthenticated = false
    }

    fun initialize(context: Context): Completable = Completable.fromAction { isInitialized = true }

    companion object {
        private val instance = VendingManager()

        @JvmStatic
        fun getInstance(): VendingManager = instance
    }
}
