/*
 * Defines the argument key that carries a screen name, plus one more screen identifier.
 */
package app.settings.legal

const val SCREEN_NAME_ARGUMENT_KEY = "screen_name_argument_key"
const val SCREEN_ACCESSIBILITY_STATEMENT = "screen_accessibility_statement"
