package app.ui.filters

import android.widget.Button
import com.symerex.client.connect.core.filters.FilterCategory
import com.valsaro.TVision.R

/** The filter options the user picked, by category id. */
class FilterSelection {
    private val selected = LinkedHashMap<String, MutableSet<String>>()

    fun isSelected(category: FilterCategory, option: String): Boolean = selected[category.id]?.contains(option) == true

    /** Picks the option, or drops it when it was picked. */
    fun toggle(category: FilterCategory, option: String) {
        val options = selected.getOrPut(category.id) { LinkedHashSet() }
        if (!options.remove(option)) options.add(option)
        if (options.isEmpty()) selected.remove(category.id)
    }

    fun getSelected(): Map<String, Set<String>> = selected.mapValues { it.value.toSet() }

    fun clearAll() {
        selected.clear()
    }

    companion object {
        /** Marks the dialog's Apply button as having a change to apply (reset gives it back its normal colours). */
        @JvmStatic
        fun markApplyButtonChanged(applyButton: Button) {
            applyButton.setBackgroundColor(applyButton.context.getColor(R.color.brandMagenta))
            applyButton.setTextColor(applyButton.context.getColor(R.color.white))
        }
    }
}
