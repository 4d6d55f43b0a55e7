/*
 * Each row is a checkable option of one category; its checked state is read from the shared
 * FilterSelection on every bind. A tap toggles the option there, then rebinds only that row. It
 * also marks the Apply button as changed when the dialog passed one in. Nothing is stored in the
 * adapter, so the selection stays the single record of what is picked.
 */
package app.ui.filters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.filters.FilterCategory

/** One column of the filter dialog: the category's options, each checked while it is picked; a tap picks or drops it. */
class FilterListAdapter(
    private val selection: FilterSelection,
    private val category: FilterCategory,
    private val applyButton: Button?
) : RecyclerView.Adapter<FilterListAdapter.OptionViewHolder>() {

    class OptionViewHolder(val option: CheckedTextView) : RecyclerView.ViewHolder(option)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder = OptionViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false) as CheckedTextView
    )

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val option = category.options[position]
        holder.option.text = option
        /**
         * Checked state comes from the selection on every bind, so a recycled row never keeps
         * another option's tick.
         */
        holder.option.isChecked = selection.isSelected(category, option)
        holder.option.setOnClickListener {
            selection.toggle(category, option)
            // Reads the holder's current position at tap time, not the captured one, so the right
            // row is redrawn if items moved since binding.
            notifyItemChanged(holder.bindingAdapterPosition)
            // The Apply button is optional; without one the tap only changes the selection.
            applyButton?.let { FilterSelection.markApplyButtonChanged(it) }
        }
    }

    override fun getItemCount(): Int = category.options.size
}
