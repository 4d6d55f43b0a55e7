/*
 * Each localized view calls localize from its init, which runs after the parent constructor has
 * applied android:text, so the dictionary string replaces it.
 */
package com.symerex.client.connect.core.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.core.config.dictionary.ClientDictionary

/** A text view whose android:text string resource is shown from the app's dictionary. */
open class LocalizedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        localize(this, attrs)
    }
}

/**
 * Reads the raw resource id of android:text rather than its resolved string. Literal text or no
 * attribute gives 0, and the layout's text stays. Layout previews skip the lookup.
 */
internal fun localize(view: TextView, attrs: AttributeSet?) {
    val textId = attrs?.getAttributeResourceValue(ANDROID_NAMESPACE, "text", 0) ?: 0
    if (textId != 0 && !view.isInEditMode) {
        view.text = ClientDictionary.getInstance().getString(textId)
    }
}

internal const val ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android"
