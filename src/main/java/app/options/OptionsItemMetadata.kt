/*
 * Immutable holder for an options item's two flags and seven non-null text fields.
 */
package app.options

/**
 * As a data class, equals, hashCode and copy cover every constructor field.
 */
data class OptionsItemMetadata(
    val isOOHPlayable: Boolean,
    val isPurchased: Boolean,
    val titleText: String,
    val secondaryText: String,
    val qualityText: String,
    val channelName: String,
    val discontinuityText: String,
    val rating: String,
    val automationContentIds: String
)
