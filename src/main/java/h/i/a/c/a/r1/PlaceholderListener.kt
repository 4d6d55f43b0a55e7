package h.i.a.c.a.r1

import android.view.View
import android.widget.TextView

/**
 * Shows the placeholder text while an item has no image; once the image is shown the text is
 * hidden if hideOnLoad is set.
 */
class PlaceholderListener(private val placeholderText: TextView?, private val hideOnLoad: Boolean) {
    fun onLoaded() {
        if (hideOnLoad) {
            placeholderText?.visibility = View.GONE
        }
    }

    fun onFailure() {
        placeholderText?.visibility = View.VISIBLE
    }
}
