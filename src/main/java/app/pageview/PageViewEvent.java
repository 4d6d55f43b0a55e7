/*
 * Builds a page-view-stop event whose duration is the time since the matching page start, then
 * reports it to EventTracker or returns it as JSON. PageViewBuilder looks up the view UUID stored
 * for the page id in PageStateCache, then the start time stored for that UUID; PageStartBuilder is
 * what records both. getTime removes the start time as it reads it, so only the first builder for
 * a view gets a real duration.
 */
package app.pageview;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.messages.TimedMessage;
import app.tracking.PageStateCache;
import analytics.event.EventTracker;

public class PageViewEvent extends TimedMessage {

  private String pageId;
  private String pageType;
  private String webPageUrl;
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

  public void setPageId(String pageId) {
    this.pageId = pageId;
  }

  public void setPageType(String pageType) {
    this.pageType = pageType;
  }

  public PageViewEvent(PageViewBuilder pvb) {
    this.pageType = pvb.getPageType();
    this.pageId = pvb.getPageId();
    this.webPageUrl = pvb.getWebPageUrl();
    setDuration(pvb.getDuration());
    this.componentIdInfo = pvb.getComponentId();
  }

  /**
   * Default Gson leaves out null fields, such as an unset component id or URL.
   */
  public JsonObject toJson() {
    Gson gson = (new GsonBuilder()).create();
    JsonParser jsonParser = new JsonParser();
    String jsonString = gson.toJson(this);
    return (JsonObject)jsonParser.parse(jsonString);
  }

  public static class PageViewBuilder {
    private String componentId;
    private Long duration;
    private String pageId;
    private String pageType;
    private String webPageUrl;

    public PageViewBuilder(@NonNull String pageType, @Nullable String pageId) {
      this.pageType = pageType;
      this.pageId = pageId;

      // A missing view UUID or start time makes getTime return null; unboxing that null Long in
      // the subtraction throws NullPointerException, which sets the duration to 0. Example: a
      // start recorded at 1000 ms, read at 4500 ms, gives a duration of 3500.
      try {
        Long time = PageStateCache.getInstance().getTime(
            PageStateCache.getInstance().getViewUUID(pageId));
        this.duration = System.currentTimeMillis() - time;
      } catch (NullPointerException e) {
        this.duration = Long.valueOf(0);
      }
    }

    public String getPageType() {
      return this.pageType;
    }

    private String getPageId() {
      return this.pageId;
    }

    private Long getDuration() {
      return this.duration;
    }

    private String getComponentId() {
      return this.componentId;
    }

    private String getWebPageUrl() {
      return this.webPageUrl;
    }

    public void build() {
      EventTracker.getInstance().pageViewStop(new PageViewEvent(this));
    }

    public PageViewBuilder componentId(@NonNull String componentId) {
      this.componentId = componentId;
      return this;
    }

    public JsonObject returnJsonObject() {
      return new PageViewEvent(this).toJson();
    }

    public PageViewBuilder webPageUrl(@NonNull String webPageUrl) {
      this.webPageUrl = webPageUrl;
      return this;
    }
  }
}
