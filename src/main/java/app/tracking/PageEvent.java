/*
 * Builds a page event carrying the page type, a fresh view UUID, the page id and an optional web
 * URL, reports it to EventTracker and returns it as JSON. Creating the builder updates
 * PageStateCache, replacing the current view UUID and the current page id. webUrl can also add the
 * URL to the cache's list of known page ids. build() creates two equal events from the builder,
 * one to report and one to serialize.
 */
package app.tracking;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.event.EventTracker;

import java.util.UUID;

public class PageEvent {
  private String pageType;
  private UUID pageUUID;
  private String pageId;
  private String webUrl;

  public PageEvent(PageBuilder pageBuilder) {
    this.pageType = PageBuilder.getPageType(pageBuilder);
    this.pageUUID = PageBuilder.getPageUUID(pageBuilder);
    this.pageId = PageBuilder.getPageId(pageBuilder);
    this.webUrl = PageBuilder.getWebUrl(pageBuilder);
  }

  public String getPageId() {
    return pageId;
  }

  public String getPageType() {
    return pageType;
  }

  public UUID getPageUUID() {
    return pageUUID;
  }

  public String getWebURL() {
    return webUrl;
  }

  /**
   * Gson writes the UUID field as its string form and skips a null web URL.
   */
  public JsonObject toJson() {
    Gson gson = (new GsonBuilder()).create();
    JsonParser jsonParser = new JsonParser();
    String jsonString = gson.toJson(this);
    return (JsonObject)jsonParser.parse(jsonString);
  }

  public static class PageBuilder {
    private final String pageType;
    private final UUID pageUUID;
    private String pageId;
    private String webUrl;

    /**
     * This builder keeps the fresh view UUID newViewUUID returns. Later builders replace the
     * cache's value but not this field.
     */
    public PageBuilder(@NonNull String pageType, @NonNull String pageId) {
      this.pageType = pageType;
      this.pageId = pageId;
      this.pageUUID = PageStateCache.getInstance().newViewUUID(); // Set a view UUID for each new page instance
      PageStateCache.getInstance().setPageId(pageId); // Tell state to keep track of pageId
    }

    public static String getPageType(PageBuilder pageBuilder) {
      return pageBuilder.pageType;
    }

    public static UUID getPageUUID(PageBuilder pageBuilder) {
      return pageBuilder.pageUUID;
    }

    private static String getPageId(PageBuilder pageBuilder) {
      return pageBuilder.pageId;
    }

    private static String getWebUrl(PageBuilder pageBuilder) {
      return pageBuilder.webUrl;
    }

    /**
     * Reporting happens before the JSON is built, so the event is tracked even if the caller
     * ignores the return value.
     */
    public JsonObject build() {
      EventTracker.getInstance().pageEvent(new PageEvent(this));
      return new PageEvent(this).toJson();
    }

    public PageBuilder webUrl(@Nullable String webUrl) {
      // Only WEB pages with a non-null URL are recorded; equals relies on the page type the
      // constructor received being non-null.
      if (pageType.equals(PageType.WEB) && webUrl != null) {
        PageStateCache.getInstance().setPageIdFromExist(webUrl); // Store the URL as a known page id
      }
      this.webUrl = webUrl;
      return this;
    }
  }
}
