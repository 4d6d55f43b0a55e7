package app.tv.client.core.base.content;

import app.epg.guide.Channel;

/**
 * An item that can be played or bought; here made from a channel of the guide.
 */
public class ContentItem {
    private final boolean entitled;

    private ContentItem(boolean entitled) {
        this.entitled = entitled;
    }

    public static ContentItem fromChannel(Channel channel) {
        return new ContentItem(channel.isEntitled());
    }

    public boolean isEntitled() {
        return entitled;
    }
}
