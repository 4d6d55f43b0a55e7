package app.util

import com.symerex.client.connect.core.AppManager

/**
 * Fills the placeholders of query templates, such as a tile query's "regions={regions}", with the
 * user's values; a placeholder it does not know stays as it is.
 */
class PlaceholderFormatter {
    fun formatTemplatesInMap(map: MutableMap<String, String>) {
        map.entries.forEach { entry ->
            if (entry.value.contains(REGIONS)) {
                entry.setValue(entry.value.replace(REGIONS, AppManager.getDependencyProvider().provideEpgDmaManager().getPreferredUserRegions().joinToString(",")))
            }
        }
    }

    private companion object {
        const val REGIONS = "{regions}"
    }
}
