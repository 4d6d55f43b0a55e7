package analytics.event;

import app.analytics.model.PageDetails;
import f.b.g0;

import java.util.UUID;

public class PageFetchEvent extends PageDetails {

    /**
     * pageUuid must be non-null too, because toString is called on it here.
     */
    private PageFetchEvent(@g0 String pageId, @g0 UUID fetchUuid, UUID pageUuid) {
        setPageId(pageId);
        setFetchUuid(fetchUuid.toString());
        setPageUuid(pageUuid.toString());
    }

    public static PageFetchEvent builder(@g0 String pageId, @g0 UUID fetchUuid, UUID pageUuid) {
        return new PageFetchEvent(pageId, fetchUuid, pageUuid);
    }
}
