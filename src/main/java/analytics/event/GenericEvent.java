/*
 * Wraps a map of string names and values as a list of NameValuePair entries, in the map's
 * iteration order. A Builder either hands the result to EventTracker with an event name or
 * serializes it to a Gson JsonObject.
 */
package analytics.event;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.analytics.model.NameValuePair;
import app.analytics.session.BaseModel;

public class GenericEvent extends BaseModel {
  @Expose
  private List<NameValuePair> parameters;

  public GenericEvent(Builder builder) {
    this.parameters = Builder.getEntries(builder);
  }

  /**
   * Serializes with a default Gson, so parameters becomes a JSON array of the serialized
   * NameValuePair entries and is left out entirely when the list is null.
   */
  public JsonObject toJson() {
    return (JsonObject) new JsonParser().parse(new GsonBuilder().create().toJson(this));
  }

  public static class Builder {
    private List<NameValuePair> entries;
    private String eventName;

    /**
     * Leaves entries and eventName null, so the event has no parameters and its JSON leaves out
     * that field.
     */
    public Builder() {
    }

    /**
     * Each map entry becomes one NameValuePair, with the key as its name and the entry's value as
     * its value. A null map throws NullPointerException when entrySet is called on it.
     */
    public Builder(@NonNull String eventName, Map<String, String> hashMap) {
      this.entries = new ArrayList<>();
      this.eventName = eventName;
      for (Map.Entry<String, String> next : hashMap.entrySet()) {
        NameValuePair nameValuePair = new NameValuePair();
        nameValuePair.setValue(next.getValue());
        nameValuePair.setName(next.getKey());
        this.entries.add(nameValuePair);
      }
    }

    public static List getEntries(Builder builder) {
      return builder.entries;
    }

    /**
     * Passes the event and its name to EventTracker.genericEvent, which forwards both to the
     * dispatcher.
     */
    public void build() {
      EventTracker.getInstance().genericEvent(this.eventName, new GenericEvent(this));
    }

    public JsonObject returnJsonObject() {
      return new GenericEvent(this).toJson();
    }
  }
}
