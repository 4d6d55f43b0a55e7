package app.core.overrides

import android.content.Context
import org.json.JSONArray
import org.json.JSONException

/**
 * A/B test assignments set by hand on a test device (debug settings), kept as a JSON array in the
 * app's debug preferences.
 */
object AbTestingOverrides {

    private const val PREFS_NAME = "debug_overrides"
    private const val KEY_AB_TESTING = "ab_testing_override"

    /** The override array, or null when none is set or it is not valid JSON. */
    @JvmStatic
    fun getABTestingOverride(context: Context): JSONArray? {
        val json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_AB_TESTING, null) ?: return null
        return try {
            JSONArray(json)
        } catch (e: JSONException) {
            null
        }
    }
}
