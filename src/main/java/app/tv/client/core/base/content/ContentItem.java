package app.tv.client.core.base.content;

import app.epg.guide.Channel;

/**
 * An item that can be played or bought; here made from a channel of the guide, whose offer is
 * named by the channel's id.
 */
public class ContentItem {
    private final String offerId;

    private ContentItem(String offerId) {
        this.offerId = offerId;
    }

    public static ContentItem fromChannel(Channel channel) {
        return new ContentItem(channel.getId());
    }

    public String getOfferId() {
        return offerId;
    }
}
