/*
 * Collects the app's identity and its install, update and launch times, stores them in the
 * AppInfoStore singleton and returns them as a JsonObject. AppInfoBuilder does all the gathering
 * in its constructor, from PackageManager and LaunchTimeStore. build() then copies every value
 * into AppInfoStore before serializing a new AppInfoEvent, so the store and the returned JSON hold
 * the same values. An event can only be made through build(), because its constructor is private.
 */
package app.pageview.appinfo;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.annotation.NonNull;

import analytics.util.DateUtils2;
import analytics.util.LaunchTimeStore;

import java.util.Date;

public class AppInfoEvent {
  private String componentId;
  private String componentVersion;
  private Date installTimestamp;
  private Date upgradeTimestamp;
  private Date firstLaunchTimestamp;
  private Date lastLaunchTimestamp;

  /**
   * Round-trips through a JSON string so the result is a JsonObject tree; Gson writes the Date
   * fields in its default date format and leaves out null ones.
   */
  private JsonObject serialize() {
    Gson gson = (new GsonBuilder()).create();
    JsonParser jsonParser = new JsonParser();
    String jsonString = gson.toJson(this);
    return (JsonObject)jsonParser.parse(jsonString);
  }

  private AppInfoEvent(AppInfoBuilder appInfoBuilder) {
    this.componentId = AppInfoBuilder.getComponentId(appInfoBuilder);
    this.componentVersion = AppInfoBuilder.getComponentVersion(appInfoBuilder);
    this.installTimestamp = AppInfoBuilder.getInstallTimestamp(appInfoBuilder);
    this.upgradeTimestamp = AppInfoBuilder.getUpgradeTimestamp(appInfoBuilder);
    this.firstLaunchTimestamp = AppInfoBuilder.getFirstLaunchTimestamp(appInfoBuilder);
    this.lastLaunchTimestamp = AppInfoBuilder.getLastLaunchTimestamp(appInfoBuilder);
  }

  /**
   * Static entry point to the private serialize.
   */
  public static JsonObject toJson(AppInfoEvent appInfoEvent) {
    return appInfoEvent.serialize();
  }

  public static class AppInfoBuilder {
    private String componentId;
    private String componentVersion;
    private Date firstLaunchTimestamp;
    private Date installTimestamp;
    private Date lastLaunchTimestamp;
    private Date upgradeTimestamp;

    /**
     * Both package times come from getPackageInfo for the app's own package; if that throws
     * NameNotFoundException, the trace is printed and any timestamp not yet set stays null, while
     * the launch times are still read. With a null context every value falls back to 0 before
     * DateUtils2.date converts it.
     */
    public AppInfoBuilder(@NonNull String componentId, @NonNull String componentVersion, @NonNull Context context) {
      this.componentId = componentId;
      this.componentVersion = componentVersion;
      long l1 = 0;
      try {
        this.installTimestamp = DateUtils2.date((context != null) ? context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime : new Long(0L).longValue());
        this.upgradeTimestamp = DateUtils2.date((context != null) ? context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime : new Long(0L).longValue());
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      this.firstLaunchTimestamp = DateUtils2.date((context != null) ? LaunchTimeStore.getFirstLaunchTime() : l1);
      this.lastLaunchTimestamp = DateUtils2.date((context != null) ? LaunchTimeStore.getLastLaunchTime() : l1);
    }

    public static String getComponentId(AppInfoBuilder appInfoBuilder) {
      return appInfoBuilder.componentId;
    }

    public static String getComponentVersion(AppInfoBuilder appInfoBuilder) {
      return appInfoBuilder.componentVersion;
    }

    public static Date getFirstLaunchTimestamp(AppInfoBuilder appInfoBuilder) {
      return appInfoBuilder.firstLaunchTimestamp;
    }

    public static Date getInstallTimestamp(AppInfoBuilder appInfoBuilder) {
      return appInfoBuilder.installTimestamp;
    }

    public static Date getLastLaunchTimestamp(AppInfoBuilder appInfoBuilder) {
      return appInfoBuilder.lastLaunchTimestamp;
    }

    public static Date getUpgradeTimestamp(AppInfoBuilder appInfoBuilder) {
      return appInfoBuilder.upgradeTimestamp;
    }

    /**
     * The store is updated before serializing, so later AppInfoStore readers see these values even
     * if the caller drops the JSON.
     */
    public JsonObject build() {
      AppInfoStore.getInstance().setComponentId(this.componentId);
      AppInfoStore.getInstance().setComponentVersion(this.componentVersion);
      AppInfoStore.getInstance().setFirstLaunchTimestamp(this.firstLaunchTimestamp);
      AppInfoStore.getInstance().setInstallTimestamp(this.installTimestamp);
      AppInfoStore.getInstance().setUpgradeTimestamp(this.upgradeTimestamp);
      AppInfoStore.getInstance().setLastLaunchTimestamp(this.lastLaunchTimestamp);
      return AppInfoEvent.toJson(new AppInfoEvent(this));
    }
  }
}
