/*
 * Sorts a decoded JWT's user into a type using its "ent_type" string claim and its "ent" claim
 * read as Ent. The TMO check runs before the SPRINT check, and UNKNOWN is the fallback.
 */
package com.symerex.client.connect.mobile.login.tmoid.idtoken

import com.symerex.client.connect.core.log.AppLogs
import com.auth0.android.jwt.JWT

private const val TAG = "JWTUtil"

internal fun JWT.ent(): Ent? = (claims["ent"])?.asObject(Ent::class.java)

internal fun JWT.entType(): String? = (claims["ent_type"])?.asString()

/**
 * This is true only when acct is non-null and non-empty, because a null acct gives null == false,
 * which is false.
 */
private fun isTmoToken(type: String, ent: Ent) = (type == "basic" && ent.acct?.isEmpty() == false)

private fun isSprintToken(type: String, ent: Ent) = (type == "roles" &&
        ent.roles?.find { it.type.equals("tvision", true) } != null)

internal fun JWT.userType(): UserType {
    val type = entType()
    val ent = ent()
    // If either claim is absent, both checks are skipped and the result is UNKNOWN.
    if (type != null && ent != null) {
        if (isTmoToken(type, ent)) {
            AppLogs.log.d(TAG, "JWT user type TMO")
            return UserType.TMO_USER
        } else if (isSprintToken(type, ent)) {
            AppLogs.log.d(TAG, "JWT user type SPRINT")
            return UserType.SPRINT_USER
        }
    }
    AppLogs.log.d(TAG, "unknown JWT user type")
    return UserType.UNKNOWN
}
