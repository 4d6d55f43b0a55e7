package com.symerex.client.rest.data;

import java.util.Objects;

/**
 * A channel of the guide, as the guide search sends it. The region is set by the client to the
 * region the channel was fetched for. Two entries are equal when every field is, so a changed
 * channel counts as a different one.
 */
public class ChannelData {
    public String id;
    public String name;
    public String region;
    public long channel_number = -1;
    /** Whether the account's subscription includes the channel. */
    public boolean is_entitled;
    /** Whether it is a regional sports network, shown only in its own region. */
    public boolean is_rsn;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChannelData)) return false;
        ChannelData other = (ChannelData) o;
        return channel_number == other.channel_number && is_entitled == other.is_entitled && is_rsn == other.is_rsn
            && Objects.equals(id, other.id) && Objects.equals(name, other.name)
            && Objects.equals(region, other.region);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, region, channel_number, is_entitled, is_rsn);
    }
}
