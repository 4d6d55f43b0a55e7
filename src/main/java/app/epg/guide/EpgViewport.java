/*
 * Holds one guide view's channel ids and time span as a value: two viewports are equal when their
 * spans and their channel lists, in the same order, match.
 */
package app.epg.guide;

import java.util.ArrayList;
import java.util.List;

/**
 * The part of the guide on screen: the channels shown and the time span, in seconds.
 */
public class EpgViewport {
    private final List<String> channelIds;
    private final long startTime;
    private final long duration;

    public EpgViewport(List<String> channelIds, long startTime, long duration) {
        // The list is copied, so later changes to the caller's list do not reach it; a null list
        // gives an empty one.
        this.channelIds = channelIds != null ? new ArrayList<>(channelIds) : new ArrayList<>();
        this.startTime = startTime;
        this.duration = duration;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EpgViewport)) return false;
        EpgViewport other = (EpgViewport) o;
        return startTime == other.startTime && duration == other.duration && channelIds.equals(other.channelIds);
    }

    @Override
    public int hashCode() {
        // Mixes the list's hash with startTime times 31 plus duration, so viewports that are equal
        // always hash alike.
        return channelIds.hashCode() * 31 + Long.hashCode(startTime * 31 + duration);
    }
}
