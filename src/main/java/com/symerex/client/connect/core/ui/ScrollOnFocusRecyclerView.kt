package com.symerex.client.connect.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list that scrolls a row into view when the row takes the focus (by key or by the code). */
class ScrollOnFocusRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        val position = child?.let { getChildAdapterPosition(it) } ?: NO_POSITION
        if (position != NO_POSITION) smoothScrollToPosition(position)
    }
}
