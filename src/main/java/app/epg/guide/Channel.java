package app.epg.guide;

import com.symerex.client.rest.data.ChannelData;

import java.util.Objects;

/**
 * A channel of the guide's line-up, made from the channel data of one region.
 */
public class Channel {
    public final String mRegion;
    private final ChannelData data;

    public Channel(ChannelData data) {
        this.data = data;
        mRegion = data.region != null ? data.region : "";
    }

    public String getId() {
        return data.id != null ? data.id : "";
    }

    public String getName() {
        return data.name != null ? data.name : "";
    }

    /** -1 when the channel has no number. */
    public long getChannelNumber() {
        return data.channel_number;
    }

    public boolean isEntitled() {
        return data.is_entitled;
    }

    public ChannelData getChannelData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Channel && data.equals(((Channel) o).data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(data);
    }
}
