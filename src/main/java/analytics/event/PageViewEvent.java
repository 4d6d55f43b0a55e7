package analytics.event;

import app.analytics.model.PageViewInfo;

import f.b.g0;

import java.util.UUID;

/**
 * PageViewEvent is used for logging Page specific page view result information
 **/
public class PageViewEvent extends PageViewInfo {
    /**
     * Private, so create is the only way to get an instance.
     */
    private PageViewEvent(@g0 UUID viewUuid, @g0 String pageId, @g0 UUID fetchUuid, UUID pageUuid) {
        if (viewUuid != null) {
            setViewUuid(viewUuid.toString());
        }
        setPageId(pageId);
        // A missing page UUID is stored as a single space. A missing fetch UUID stays null.
        setPageUuid(pageUuid != null ? pageUuid.toString() : " ");
        setFetchUuid(fetchUuid != null ? fetchUuid.toString() : null);
    }
    public static PageViewEvent create(@g0 UUID viewUuid, @g0 String pageId, @g0 UUID fetchUuid, UUID pageUuid) {
        return new PageViewEvent(viewUuid, pageId, fetchUuid, pageUuid);
    }
}
