package app.util

import h.i.a.c.a.debug.FeatureFlags as Overrides

/**
 * Feature switches of the home screen. Off unless a debug override turns them on.
 */
object FeatureFlags {
    @JvmStatic
    fun isUserOutOfHome(): Boolean = Overrides.getBooleanOverride("user_out_of_home") == true

    @JvmStatic
    fun isEnhancedRecommendationApiEnabled(): Boolean = Overrides.getBooleanOverride("enhanced_recommendation_api") == true
}
