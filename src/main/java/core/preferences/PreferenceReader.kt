package core.preferences

/**
 * Reads the app's preferences. ContextPreferenceReader implements it; no caller reads through it
 * yet, so it holds no members.
 */
interface PreferenceReader
