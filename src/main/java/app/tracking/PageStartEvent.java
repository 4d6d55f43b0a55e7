/*
 * Starts tracking a page view and reports a page-start event. PageStartBuilder's constructor does
 * the bookkeeping in PageStateCache: it makes a new current view UUID, maps the page id to it and
 * starts a timer keyed by that UUID. It also records a page UUID, moves the page id to the end of
 * the known list and records the page's type. PageViewBuilder later finds the timer through the
 * page id to measure the view's duration; without a start, the stop reports a duration of 0.
 */
package app.tracking;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.messages.Trigger;
import analytics.event.EventTracker;

import java.util.UUID;

public class PageStartEvent extends Trigger {
  private String pageId;

  private String webPageUrl;

  private String pageType;

  private String componentIdInfo;

  public String getComponentIdInfo() {
    return componentIdInfo;
  }

  public String getPageId() {
    return this.pageId;
  }

  public String getPageType() {
    return this.pageType;
  }

  public String getWebPageURL() {
    return this.webPageUrl;
  }

  public void setPageType(String pageType) {
    this.pageType = pageType;
  }

  public PageStartEvent(PageStartBuilder pvb) {
    this.pageType = PageStartBuilder.getPageType(pvb);
    PageStartBuilder.getPageUUID(pvb);
    this.pageId = PageStartBuilder.getPageId(pvb);
    this.webPageUrl = PageStartBuilder.getWebUrl(pvb);
    this.componentIdInfo = PageStartBuilder.getComponentId(pvb);
  }

  public JsonObject toJson() {
    Gson gson = (new GsonBuilder()).create();
    JsonParser jsonParser = new JsonParser();
    String jsonString = gson.toJson(this);
    return (JsonObject) jsonParser.parse(jsonString);
  }

  public static class PageStartBuilder {
    private String componentId;
    private String pageId;
    private final String pageType;
    private final UUID pageUUID;
    private String webUrl;

    public PageStartBuilder(@NonNull String pageType, @NonNull String pageId) { // Normal constructor
      this.pageType = pageType;
      this.pageId = pageId;
      // This local UUID, not the view UUID in the field, is the one passed to setPageUUID.
      // setPageUUID keeps any page UUID already stored for the id, so a repeated start of the same
      // page leaves the first one in place.
      UUID pageUUID = UUID.randomUUID();

      this.pageUUID = PageStateCache.getInstance().newViewUUID(); // Keep track of a new view UUID
      // A second start for the same page id points it at the new UUID, so the stop is measured
      // from the latest start.
      PageStateCache.getInstance().putViewUUID(this.pageUUID, pageId); // Record UUID based on pageId it belongs to for retrieval
      PageStateCache.getInstance().setTimeTracker(this.pageUUID); // Set timeTracker tied to pageUUID
      PageStateCache.getInstance().setPageUUID(pageId, pageUUID);
      PageStateCache.getInstance().setPageIdFromExist(pageId); // Keep track of that new pageId
      PageStateCache.getInstance().setPageType(pageId, pageType);
    }

    private static String getComponentId(PageStartBuilder pageBuilder) {
      return pageBuilder.componentId;
    }

    public static String getPageType(PageStartBuilder pageBuilder) {
      return pageBuilder.pageType;
    }

    public static UUID getPageUUID(PageStartBuilder pageBuilder) {
      return pageBuilder.pageUUID;
    }

    public static String getPageId(PageStartBuilder pageBuilder) {
      return pageBuilder.pageId;
    }

    public static String getWebUrl(PageStartBuilder pageBuilder) {
      return pageBuilder.webUrl;
    }

    public void build() {
      EventTracker.getInstance().pageViewStart(new PageStartEvent(this));
    }

    public PageStartBuilder componentId(@NonNull String componentId) {
      this.componentId = componentId;
      return this;
    }

    public JsonObject returnJsonObject() {
      return new PageStartEvent(this).toJson();
    }

    public PageStartBuilder webUrl(@Nullable String webUrl) {
      // A null URL on a WEB page is still passed on and stored in the known-id list.
      if (this.pageType.equals(PageType.WEB)) {
        PageStateCache.getInstance().setPageIdFromExist(webUrl); // Store the URL as a known page id
      }
      this.webUrl = webUrl;
      return this;
    }
  }
}
