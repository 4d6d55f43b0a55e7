package app.core.experiment.provider

import org.json.JSONArray

/**
 * Puts a user into one of [BUCKETS] buckets of an experiment, the same one each time. Entries of
 * [overrides] ({"experiment": name, "bucket": n}) fix the bucket of an experiment.
 */
class ExperimentHashFunction(private val overrides: JSONArray = JSONArray()) {

    fun bucket(experiment: String, userKey: String): Int {
        for (i in 0 until overrides.length()) {
            val entry = overrides.optJSONObject(i) ?: continue
            if (entry.optString(KEY_EXPERIMENT) == experiment && entry.has(KEY_BUCKET)) {
                return Math.floorMod(entry.optInt(KEY_BUCKET), BUCKETS)
            }
        }
        return Math.floorMod("$experiment:$userKey".hashCode(), BUCKETS)
    }

    companion object {
        const val BUCKETS = 100
        private const val KEY_EXPERIMENT = "experiment"
        private const val KEY_BUCKET = "bucket"
    }
}
