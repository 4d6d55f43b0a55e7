/*
 * Groups the debug overrides by area; each property or function reads its key from FeatureFlags on
 * every access, so a value set by the debug deeplink shows on the next read.
 */
package h.i.a.c.a.debug

/**
 * The debug overrides grouped by area; each reads its key from FeatureFlags.
 */
object FeatureFlags2 {
    object current {
        val redirectUri: String? get() = FeatureFlags.getOverride("redirect_uri")
        val tokenRenewalApiOverride: String? get() = FeatureFlags.getOverride("token_renewal_api")
    }

    object apiConfiguration {
        val forcedLogoutSessionApiOverride: String? get() = FeatureFlags.getOverride("forced_logout_session_api")
    }

    object flags {
        val chubApiOverride: String? get() = FeatureFlags.getOverride("chub_api")
    }

    /**
     * The boolean reads give null, not false, when the key is unset.
     */
    object config {
        @JvmStatic
        fun makeAllVIDsLive(): Boolean? = FeatureFlags.getBooleanOverride("make_all_vids_live")
    }

    object featureFlags {
        fun ignoreDeviceRegistration(): Boolean? = FeatureFlags.getBooleanOverride("ignore_device_registration")
    }
}
