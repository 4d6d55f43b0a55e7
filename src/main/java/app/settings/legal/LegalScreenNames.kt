/*
 * Defines string identifiers for the privacy policy, privacy center and terms screens.
 */
package app.settings.legal

const val SCREEN_PRIVACY_POLICY = "screen_privacy_policy"
const val SCREEN_PRIVACY_CENTER = "screen_privacy_center"
const val SCREEN_TERMS_AND_CONDITION = "screen_terms_and_condition"
