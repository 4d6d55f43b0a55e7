package app.tracking;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.event.EventTracker;

import java.util.UUID;

/**
 * Page-view payload. Gson serializes only page id, type, URL and component id.
 */
public class AdobePageView {
  private String pageId;
  private String pageType;
  private String webPageUrl;
  private String componentIdInfo;

  public String getComponentIdInfo() {
    return this.componentIdInfo;
  }

  public String getPageId() {
    return pageId;
  }

  public String getPageType() {
    return pageType;
  }

  public String getWebPageURL() {
    return this.webPageUrl;
  }

  public void setPageId(String pageId) {
    this.pageId = pageId;
  }

  public void setPageType(String pageType) {
    this.pageType = pageType;
  }

  public AdobePageView(AdobePageBuilder pvb) {
    this.pageType = AdobePageBuilder.getPageType(pvb);
    AdobePageBuilder.getPageUUID(pvb);
    this.pageId = AdobePageBuilder.getPageId(pvb);
    this.webPageUrl = AdobePageBuilder.getWebUrl(pvb);
    this.componentIdInfo = AdobePageBuilder.getComponentId(pvb);
  }

  public JsonObject toJson() {
    Gson gson = (new GsonBuilder()).create();
    JsonParser jsonParser = new JsonParser();
    String jsonString = gson.toJson(this);
    return (JsonObject) jsonParser.parse(jsonString);
  }

  public static class AdobePageBuilder {
    private String componentId;
    private String pageId;
    private final String pageType;
    private final UUID pageUUID;
    private String webUrl;

    /**
     * Starts a view. The fresh view UUID is stored under pageId and given a start time, which
     * PageViewBuilder later looks up by page id to compute duration.
     */
    public AdobePageBuilder(@NonNull String pageType, @NonNull String pageId) { // Normal constructor
      this.pageType = pageType;

      this.pageUUID = PageStateCache.getInstance().newViewUUID(); // Keep track of a new view UUID

      this.pageId = pageId;
      PageStateCache.getInstance().setPageId(pageId);
      PageStateCache.getInstance().putViewUUID(this.pageUUID, pageId); // Record UUID based on pageId it belongs to for retrieval
      PageStateCache.getInstance().setTimeTracker(this.pageUUID); // Set timeTracker tied to pageUUID
    }

    /**
     * Same as above, plus a new random fetch UUID and the given uuid as page UUID. Both are
     * cleared first because setPageUUID keeps an existing value; without the clear, the given uuid
     * would be ignored for a revisited page.
     */
    public AdobePageBuilder(@NonNull String pageType, @NonNull String pageId, @NonNull UUID uuid) { // Constructor with UUID option
      this.pageType = pageType;
      this.pageId = pageId;
      this.pageUUID = PageStateCache.getInstance().newViewUUID(); // Keep track of a new view UUID
      PageStateCache.getInstance().clearFetchUUID(pageId); // Reset any previous fetch UUIDs tied to pageId & make room for new event
      PageStateCache.getInstance().clearPageUUID(pageId); // Reset any previous page event UUIDs tied to pageId & make room for new event
      PageStateCache.getInstance().setFetchUUID(pageId, UUID.randomUUID()); // Keep track of the fetch UUID
      PageStateCache.getInstance().setPageId(pageId); // Keep track of that new pageId
      PageStateCache.getInstance().putViewUUID(this.pageUUID, pageId); // Record UUID based on pageId it belongs to for retrieval
      PageStateCache.getInstance().setTimeTracker(this.pageUUID); // Set timeTracker tied to pageUUID
      PageStateCache.getInstance().setPageUUID(pageId, uuid); // Track pageUUID
    }

    public static String getPageType(AdobePageBuilder pageBuilder) {
      return pageBuilder.pageType;
    }

    public static UUID getPageUUID(AdobePageBuilder pageBuilder) {
      return pageBuilder.pageUUID;
    }

    public static String getPageId(AdobePageBuilder pageBuilder) {
      return pageBuilder.pageId;
    }

    public static String getWebUrl(AdobePageBuilder pageBuilder) {
      return pageBuilder.webUrl;
    }

    public static String getComponentId(AdobePageBuilder pageBuilder) {
      return pageBuilder.componentId;
    }

    /**
     * Sends through EventTracker. returnJsonObject serializes without sending.
     */
    public void build() {
      EventTracker.getInstance().pageViewAdobe(new AdobePageView(this));
    }

    public AdobePageBuilder componentId(@NonNull String componentId) {
      this.componentId = componentId;
      return this;
    }

    public JsonObject returnJsonObject() {
      return new AdobePageView(this).toJson();
    }

    /**
     * Webview pages also record the URL in the navigation list.
     */
    public AdobePageBuilder webUrl(@Nullable String webUrl) {
      if (this.pageType.equals(PageType.WEB)) {
        PageStateCache.getInstance().setPageIdFromExist(webUrl); // Store the URL as a known page id
      }
      this.webUrl = webUrl;
      return this;
    }
  }
}
