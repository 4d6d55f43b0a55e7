/*
 * Holds vending session flags: a three-step refresh state read through two boolean checks, plus
 * initialized and anonymous flags.
 */
package com.symerex.client.vending

class VendingState {
    internal enum class RefreshState {
        NEEDS_REFRESH, REFRESHING, UPDATED
    }

    fun isRefreshed(): Boolean =
            refreshState == RefreshState.UPDATED

    fun needsRefresh(): Boolean =
            refreshState == RefreshState.NEEDS_REFRESH

    /**
     * Fixes the JVM setter name, which Kotlin would otherwise mangle for an internal member.
     */
    @set:JvmName("setRefreshState")
    internal var refreshState = RefreshState.NEEDS_REFRESH

    @set:JvmName("setIsInitialized")
    var isInitialized = false
    @set:JvmName("setIsAnonymous")
    var isAnonymous = false
}
