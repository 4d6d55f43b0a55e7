package core.preferences

/**
 * Writes the app's preferences. ContextPreferenceEditor implements it; no caller writes through it
 * yet, so it holds no members.
 */
interface PreferenceEditor
