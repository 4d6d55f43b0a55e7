/*
 * Page-detail record for one page fetch, built through the static builder method, which stores the
 * page id and the fetch and page UUIDs as strings on inherited fields.
 */
package analytics.event;

import app.analytics.model.PageDetails;
import androidx.annotation.NonNull;

import java.util.UUID;

public class PageFetchEvent extends PageDetails {

    private PageFetchEvent(@NonNull String pageId, @NonNull UUID fetchUuid, UUID pageUuid) {
        setPageId(pageId);
        setFetchUuid(fetchUuid.toString());
        setPageUuid(pageUuid.toString());
    }

    public static PageFetchEvent builder(@NonNull String pageId, @NonNull UUID fetchUuid, UUID pageUuid) {
        return new PageFetchEvent(pageId, fetchUuid, pageUuid);
    }
}
