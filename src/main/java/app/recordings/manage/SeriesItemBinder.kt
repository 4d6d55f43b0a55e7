/*
 * Sets accessibility descriptions on a list row's subtitle and title views from the options
 * metadata. The subtitle gets the title, secondary, quality and rating texts plus the channel
 * name, separated by colons. The title then combines a subscription status, the record hint and
 * the subtitle description. That description is read back from the view, so the subtitle step must
 * run first.
 */
package app.recordings.manage

import android.widget.TextView
import app.util.delay.AccessibilityTextUtils
import app.buildinfo.ResourceIds as AppResources
import core.recordings.ItemViewHolder
import app.options.ListItemBinder
import app.options.OptionsItemMetadata
import core.util.FeatureFlags2

class SeriesItemBinder : ListItemBinder() {

    override fun bind(vh: ItemViewHolder, metadata: OptionsItemMetadata) {
        val témpVh1 = vh.subtitle()

        if (témpVh1 != null) {
            val accessibilityText = AccessibilityTextUtils.listToSpacedString(
                metadata.titleText,
                ":",
                metadata.secondaryText,
                ":",
                metadata.qualityText,
                ":",
                metadata.rating,
                ":",
                context.getString(AppResources.Strings.accessibility_on),
                metadata.channelName
            )

            témpVh1.contentDescription = accessibilityText
        }

        // Purchased items read as subscribed only when the feature flag allows unsubscribed
        // content, and as an empty string otherwise. Items that are not purchased read as
        // subscription required.
        val accessibilityFreeTrailAvailability = if (metadata.isPurchased)
            (if (FeatureFlags2.showUnSubscribedContent()) context.getString(AppResources.Strings.subscribed_text) else "")
        else
            context.getString(AppResources.Strings.subscription_required_text)

        val title: TextView? = vh.title()
        if (title != null) {
            val hint = context.getString(AppResources.Strings.record_button_title)
            title.contentDescription =
                AccessibilityTextUtils.listToSpacedString(*arrayOf(accessibilityFreeTrailAvailability, hint, vh.subtitle()?.getContentDescription() ))
        }
    }
}
