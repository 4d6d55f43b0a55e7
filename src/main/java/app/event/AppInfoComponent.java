/*
 * Component payload that nests one AppInfo under the JSON key app_info alongside the shared
 * BaseComponent fields.
 */
package app.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfoComponent extends BaseComponent {

	@Expose
	@SerializedName("app_info")
	private AppInfo appInfo;

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public AppInfoComponent withAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
		return this;
	}
}
