/*
 * Categories are the groups and each option a checkable child. Rows are read straight from the
 * category list, and each child's checked state from the shared FilterSelection. A tap toggles the
 * option in the selection and redraws the list. It then marks the Apply button as changed when one
 * was given. The adapter keeps no state of its own beyond these references.
 */
package app.ui.widgets

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.TextView
import app.ui.filters.FilterSelection
import com.symerex.client.connect.core.filters.FilterCategory

/** The filter dialog as one expandable list: a group a category, a checked row an option; a tap picks or drops it. */
class FilterExpandableAdapter(
    private val activity: Activity,
    private val selection: FilterSelection,
    private val categories: List<FilterCategory>,
    private val applyButton: Button?
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int = categories.size

    override fun getChildrenCount(groupPosition: Int): Int = categories[groupPosition].options.size

    override fun getGroup(groupPosition: Int): FilterCategory = categories[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): String = categories[groupPosition].options[childPosition]

    /**
     * Ids are plain positions; a group's id changes if the category list changes order.
     */
    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * A child's id is only its place within its group, so the same id repeats across groups;
     * hasStableIds() returning false keeps the list from relying on ids.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused only if it is a TextView; otherwise a fresh row is inflated.
        val view = convertView as? TextView
            ?: activity.layoutInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false) as TextView
        view.text = categories[groupPosition].displayName
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled CheckedTextView or inflates the platform multiple-choice row.
        val view = convertView as? CheckedTextView
            ?: activity.layoutInflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false) as CheckedTextView
        val category = categories[groupPosition]
        val option = category.options[childPosition]
        view.text = option
        // Set on every call, so a reused row never keeps the tick of the option it showed before.
        view.isChecked = selection.isSelected(category, option)
        view.setOnClickListener {
            selection.toggle(category, option)
            // Redraws every visible row, since a single child cannot be refreshed alone here.
            notifyDataSetChanged()
            // With no Apply button only the selection changes.
            applyButton?.let { FilterSelection.markApplyButtonChanged(it) }
        }
        return view
    }
}
