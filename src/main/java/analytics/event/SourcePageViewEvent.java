/*
 * Message recording which page view led to the current one. applySourcePageView copies the source
 * view's ids, type and URL into a PageViewInfo and stores it as the source reference, taking the
 * page UUID from the PageStateCache singleton by page id.
 */
package analytics.event;

import analytics.util.DeviceUtils2;
import app.analytics.model.PageViewInfo;
import app.messages.TimedMessage;
import app.tracking.PageStateCache;
import androidx.annotation.NonNull;

import java.util.UUID;

public class SourcePageViewEvent extends TimedMessage {

    private SourcePageViewEvent(){}

    public static SourcePageViewEvent create(){
        return new SourcePageViewEvent();
    }

    public void applySourcePageView(@NonNull PageViewEvent sourcePageView) {
        final PageStateCache tracker = PageStateCache.getInstance();
        // A page UUID exists only if a page fetch for this page id was started through the cache.
        // Otherwise DeviceUtils2.throwErrorForToString is called with the class name and a
        // message, and its return value is used in its place.
        final UUID pageUUID = tracker.getPageUUID(sourcePageView.getPageId());
        final PageViewInfo sourcePageViewInfo = (PageViewInfo) new PageViewInfo()
                .withViewUuid(sourcePageView.getViewUuid())
                .withPageUuid(pageUUID != null
                        ? pageUUID.toString()
                        : DeviceUtils2.throwErrorForToString(SourcePageViewEvent.class.getName(), "NullPointerException, returning PageUUID as null because the name of the page doesn't match any fetched page"))
                .withFetchUuid(sourcePageView.getFetchUuid())
                .withPageType(sourcePageView.getPageType())
                .withPageId(sourcePageView.getPageId())
                .withWebviewUrl(sourcePageView.getWebviewUrl());
        setSourcePageViewReference(sourcePageViewInfo);
    }

    public void applyComponentId(@NonNull String componentId){
        setComponentId(componentId);
    }

}
