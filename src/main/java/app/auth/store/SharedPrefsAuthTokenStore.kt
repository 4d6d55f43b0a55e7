/*
 * Implements TokenStore on a private SharedPreferences file, keeping authentication info, the time
 * it was stored in seconds, and a billing id. Auth info is written as Gson JSON by store and
 * parsed on the first readAuthInfo, then kept in a volatile in-memory cache so later reads skip
 * storage. The accessToken and hasAccessToken properties both go through readAuthInfo, so they see
 * the cache too. Every overridden member is synchronized on the instance, so reads, writes and
 * clear never interleave. store refreshes the cache only after a successful commit, and clear
 * empties the cache before removing all three keys.
 */
package app.auth.store

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.data.AuthenticationInfo
import app.auth.refresh.TokenStore

class SharedPrefsAuthTokenStore(private val context: Context) : TokenStore {

    /**
     * Null until a successful parse or store, and reset to null by clear; while set, readAuthInfo
     * never touches preferences.
     */
    @Volatile
    private var cachedAuthInfo: AuthenticationInfo? = null

    /**
     * Treats a missing and an empty token alike, e.g. a stored "" returns null.
     */
    override val accessToken: String?
        @Synchronized get() {
            val authInfo = readAuthInfo()
            val accessToken = authInfo?.authTokenResponse?.accessToken
            if (accessToken != null && accessToken.isNotEmpty()) {
                return accessToken
            }
            return null
        }

    /**
     * Checks only for null, so an empty stored token counts as present here even though
     * accessToken returns null for it.
     */
    override val hasAccessToken: Boolean
        @Synchronized get() {
            val info = readAuthInfo()
            return info?.authTokenResponse?.accessToken != null
        }

    /**
     * Looked up from the context on each access rather than held in a field.
     */
    private val preferences: SharedPreferences
        get() = context.getSharedPreferences("authtoken", Context.MODE_PRIVATE)

    /**
     * Returns 0 when nothing has been stored or after clear.
     */
    @Synchronized
    override fun readMobiAccessTokenTimestampSecs() =
        preferences.getLong(PREF_AUTH_TOKEN_RESPONSE_TIMESTAMP, 0)

    /**
     * Checks the cache first, then falls back to parsing the JSON under PREF_AUTH_INFO; returns
     * null when the key is absent or the JSON is malformed.
     */
    @Synchronized
    override fun readAuthInfo(): AuthenticationInfo? {
        // On a cache hit, returns authInfo.copy() instead of the cached instance itself.
        cachedAuthInfo?.let { authInfo ->
            return authInfo.copy()
        }
        var authInfo: AuthenticationInfo? = null
        val authToken = preferences.getString(PREF_AUTH_INFO, null)
        if (authToken != null) {
            AuthController.mobiLog.log.v(TAG, "READ auth info from shared prefs")
            try {
                val gson = GsonBuilder().create()
                authInfo = gson.fromJson(authToken, AuthenticationInfo::class.java)
                AuthController.mobiLog.log.v(
                    TAG,
                    "READ auth info idm credential: ${authInfo.idmCredentialInfo}"
                )
                // Caching here makes every later call take the early return above until clear
                // runs.
                cachedAuthInfo = authInfo
                AuthController.mobiLog.log.v(
                    TAG,
                    "READ set cachedAuthInfo instance ${Integer.toHexString(authInfo.hashCode())}"
                )
            } catch (e: JsonSyntaxException) {
                // Only malformed JSON is caught: authInfo stays null and the cache stays unset, so
                // the next call parses storage again. Other exceptions propagate.
                AuthController.mobiLog.log.e(TAG, "READ JsonSyntaxException reading auth info: $e")
            }

        }
        if (authInfo == null) {
            AuthController.mobiLog.log.v(TAG, "NO auth info found, returning null")
        }
        return authInfo
    }

    @Synchronized
    override fun store(authInfo: AuthenticationInfo, timestampSecs: Long): Boolean {
        AuthController.mobiLog.log.i(TAG, "store auth token START")
        try {
            val gson = GsonBuilder().create()
            val authToken = gson.toJson(authInfo)
            AuthController.mobiLog.log.d(TAG, "writing new access token")
            AuthController.mobiLog.log.i(TAG, "timestamp: $timestampSecs")
            authInfo.idmCredentialInfo?.let {
                AuthController.mobiLog.log.i(
                    TAG,
                    "writing new idm credential: expires in ${it.remainingTime} seconds"
                )
            }
            // Both keys go into one editor, so the timestamp and the token are committed together,
            // and commit blocks and reports success.
            val success = preferences
                .edit()
                .putLong(PREF_AUTH_TOKEN_RESPONSE_TIMESTAMP, timestampSecs)
                .putString(PREF_AUTH_INFO, authToken)
                .commit()
            // On failure, the cache keeps its previous value, matching the unchanged storage.
            if (success) {
                cachedAuthInfo = authInfo
            }
            AuthController.mobiLog.log.i(
                TAG,
                "Token writing ${if (success) "did" else "did NOT"} succeed"
            )
            return success
        } finally {
            AuthController.mobiLog.log.i(TAG, "store auth token END")
        }
    }

    /**
     * Yields an empty string when no billing id is stored; the billing id is never cached.
     */
    @Synchronized
    override fun readBillingId() = preferences.getString(PREF_BILLING_ID, "") ?: ""

    @Synchronized
    override fun storeBillingId(billingId: String): Boolean {
        AuthController.mobiLog.log.i(TAG, "store billing id")
        try {
            AuthController.mobiLog.log.d(TAG, "writing billingId: $billingId")
            val success = preferences
                .edit()
                .putString(PREF_BILLING_ID, billingId)
                .commit()
            AuthController.mobiLog.log.i(
                TAG,
                "BillingId writing ${if (success) "did" else "did NOT"} succeed"
            )
            return success
        } finally {
            AuthController.mobiLog.log.i(TAG, "store Billing Id END")
        }
    }

    /**
     * commit is used on purpose so the removal finishes before returning; its result is ignored.
     */
    @SuppressLint("ApplySharedPref")
    @Synchronized
    override fun clear() {
        AuthController.mobiLog.log.i(TAG, "clear auth token START")
        // Dropped before the commit, so even if removal fails, the next read goes back to storage.
        cachedAuthInfo = null
        preferences
            .edit()
            .remove(PREF_AUTH_INFO)
            .remove(PREF_AUTH_TOKEN_RESPONSE_TIMESTAMP)
            .remove(PREF_BILLING_ID)
            .commit()
        AuthController.mobiLog.log.i(TAG, "clear auth token END")
    }

    companion object {
        private const val TAG = "SharedPrefsAuthTokenStore"

        private const val PREF_AUTH_INFO = "auth_info"
        private const val PREF_AUTH_TOKEN_RESPONSE_TIMESTAMP = "auth_token_response_timestamp"
        private const val PREF_BILLING_ID = "auth_billing_id"
    }

}
