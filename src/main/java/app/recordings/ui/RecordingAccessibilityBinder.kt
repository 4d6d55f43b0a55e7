/*
 * Builds one spoken description for a recording list row. The rating, the optional channel and the
 * optional purchase label become localized phrases. These are joined with the title, secondary and
 * quality text and set on the row's content layout.
 */
package app.recordings.ui

import app.options.ListItemBinder
import app.options.OptionsItemMetadata
import app.util.delay.AccessibilityTextUtils
import com.valsaro.TVision.R
import core.recordings.ItemViewHolder

class RecordingAccessibilityBinder : ListItemBinder() {
    override fun bind(vh: ItemViewHolder, metadata: OptionsItemMetadata) {
        val ratingString = context.getString(R.string.accessibility_rated) + " " + metadata.rating
        // An empty channel name gives an empty string rather than the prefixed phrase.
        val channelString = if (AccessibilityTextUtils.isEmpty(metadata.channelName)) "" else context.getString(R.string.accessibility_on) + " " + metadata.channelName
        val amazonItemString = if (metadata.isPurchased) context.getString(
            R.string.accessibility_button
        ) else ""

        vh.contentLayout().contentDescription = AccessibilityTextUtils.listToSpacedString(
            metadata.titleText,
            metadata.secondaryText,
            metadata.qualityText,
            ratingString,
            channelString,
            amazonItemString
        )
    }
}
