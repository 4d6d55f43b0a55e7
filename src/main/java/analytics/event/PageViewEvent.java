/*
 * Builds a page view record on top of PageViewInfo, turning the given UUIDs into strings through
 * its setters; create is the only way to obtain one.
 */
package analytics.event;

import app.analytics.model.PageViewInfo;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * PageViewEvent is used for logging Page specific page view result information
 **/
public class PageViewEvent extends PageViewInfo {
    private PageViewEvent(@NonNull UUID viewUuid, @NonNull String pageId, @NonNull UUID fetchUuid, UUID pageUuid) {
        if (viewUuid != null) {
            setViewUuid(viewUuid.toString());
        }
        setPageId(pageId);
        // A missing page UUID becomes a single space, while a missing fetch UUID stays null and a
        // missing view UUID leaves that field unset.
        setPageUuid(pageUuid != null ? pageUuid.toString() : " ");
        setFetchUuid(fetchUuid != null ? fetchUuid.toString() : null);
    }
    public static PageViewEvent create(@NonNull UUID viewUuid, @NonNull String pageId, @NonNull UUID fetchUuid, UUID pageUuid) {
        return new PageViewEvent(viewUuid, pageId, fetchUuid, pageUuid);
    }
}
