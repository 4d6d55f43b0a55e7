/*
 * Keeps one process-wide copy of the app's component id, version and timestamps for other code to
 * read. AppInfoBuilder.build() fills every field; until then the id and version keep their
 * built-in defaults and the four Date fields stay null.
 */
package app.pageview.appinfo;

import java.util.Date;

public class AppInfoStore {
  /**
   * Null until the first getInstance call.
   */
  private static volatile AppInfoStore appInfoStore;

  private String componentId = "ExampleApp";
  private Date installTimestamp;
  private Date upgradeTimestamp;
  private String componentVersion = "0.5";
  private Date firstLaunchTimestamp;
  private Date lastLaunchTimestamp;

  private AppInfoStore() {}

  /**
   * Double-checked creation: the volatile field and the second null check inside the lock let only
   * one instance be created when threads race on first use.
   */
  public static AppInfoStore getInstance() {
    if (appInfoStore == null)
      synchronized (AppInfoStore.class) {
        if (appInfoStore == null)
          appInfoStore = new AppInfoStore();
      }
    return appInfoStore;
  }

  public String getComponentId() {
    return this.componentId;
  }

  public String getComponentVersion() {
    return this.componentVersion;
  }

  public Date getFirstLaunchTimestamp() {
    return this.firstLaunchTimestamp;
  }

  public Date getInstallTimestamp() {
    return this.installTimestamp;
  }

  public Date getLastLaunchTimestamp() {
    return this.lastLaunchTimestamp;
  }

  public Date getUpgradeTimestamp() {
    return this.upgradeTimestamp;
  }

  public void setComponentId(String componentId) {
    this.componentId = componentId;
  }

  public void setComponentVersion(String componentVersion) {
    this.componentVersion = componentVersion;
  }

  public void setFirstLaunchTimestamp(Date firstLaunchTimestamp) {
    this.firstLaunchTimestamp = firstLaunchTimestamp;
  }

  public void setInstallTimestamp(Date installTimestamp) {
    this.installTimestamp = installTimestamp;
  }

  public void setLastLaunchTimestamp(Date lastLaunchTimestamp) {
    this.lastLaunchTimestamp = lastLaunchTimestamp;
  }

  public void setUpgradeTimestamp(Date upgradeTimestamp) {
    this.upgradeTimestamp = upgradeTimestamp;
  }
}
