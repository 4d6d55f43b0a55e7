package com.symerex.client.connect.core.featureflags

import core.ModelRegistry

/**
 * Feature switches the server's client config turns on by key; off until the config has loaded.
 */
object FeatureFlags {
    @JvmStatic
    fun getEnableAccessibilityStatement(): Boolean = ModelRegistry.getClientConfig().getBoolean("enable_accessibility_statement")

    @JvmStatic
    fun getEnableDoNotSellPersonalInformation(): Boolean = ModelRegistry.getClientConfig().getBoolean("enable_do_not_sell_personal_information")

    @JvmStatic
    fun getEnablePrivacyCenter(): Boolean = ModelRegistry.getClientConfig().getBoolean("enable_privacy_center")

    @JvmStatic
    fun getEnablePrivacyPolicy(): Boolean = ModelRegistry.getClientConfig().getBoolean("enable_privacy_policy")
}
