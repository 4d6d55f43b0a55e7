package com.symerex.client.connect.core.parental

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText

/**
 * The PIN field of the parental PIN dialogs: digits only, and once PIN_LENGTH digits are typed it
 * tells its listener the PIN that was entered.
 */
class CustomPinEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    interface OnPinEnteredListener {
        fun onPinEntered(pin: String?)
    }

    private var onPinEnteredListener: OnPinEnteredListener? = null

    fun setOnPinEnteredListener(listener: OnPinEnteredListener) {
        onPinEnteredListener = listener
    }

    /** Focuses the field and brings up the soft keyboard. */
    fun showKeyBoard() {
        requestFocus()
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (text != null && text.length == PIN_LENGTH && lengthAfter > lengthBefore) {
            onPinEnteredListener?.onPinEntered(text.toString())
        }
    }

    companion object {
        const val PIN_LENGTH = 4
    }
}
