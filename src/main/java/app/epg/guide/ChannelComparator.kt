/*
 * Sorts channels by ascending channel number, then by name, then by lowercased id.
 */
package app.epg.guide

import java.util.Comparator

class ChannelComparator : Comparator<Channel> {
    // Channels without a number (-1) and channels with an empty name sort last.
    override fun compare(channel1: Channel, channel2: Channel): Int {
        return when {
            channel1.channelNumber == channel2.channelNumber -> when {
                channel1.name == channel2.name -> channel1.id.lowercase().compareTo(channel2.id.lowercase())
                channel1.name.isNotEmpty() && channel2.name.isEmpty() -> -1
                // Names differing only in case, such as "News" and "news", fall back to the
                // case-sensitive comparison.
                channel1.name.isNotEmpty() -> channel1.name.lowercase().compareTo(channel2.name.lowercase())
                    .takeIf { it != 0 } ?: channel1.name.compareTo(channel2.name)
                else -> 1
            }
            // When the numbers differ and one of them is -1, that channel follows the other
            // however large the other number is.
            channel1.channelNumber == -1L -> 1
            channel2.channelNumber == -1L -> -1
            channel1.channelNumber < channel2.channelNumber -> -1
            channel1.channelNumber == channel2.channelNumber -> 0
            else -> 1
        }
    }
}
