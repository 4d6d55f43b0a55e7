package com.symerex.client.connect.core.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view whose text colour follows its state: selected, focused or neither. */
open class AnimatedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /** The colours (resource ids) of the text when selected, when focused and otherwise. */
    fun setCustomColor(selectedColor: Int, focusedColor: Int, normalColor: Int) {
        setTextColor(ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(android.R.attr.state_focused), intArrayOf()),
            intArrayOf(context.getColor(selectedColor), context.getColor(focusedColor), context.getColor(normalColor))))
    }
}
