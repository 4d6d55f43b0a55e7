/*
 * Component payload that carries a list of AppSetting entries under the key app_settings.
 */
package app.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppSettingsComponent extends BaseComponent {

	/**
	 * Starts null, and Gson omits a null field by default, whereas an empty list is written as [].
	 */
	@Expose
	@SerializedName("app_settings")
	private List<AppSetting> appSettings = null;

	public List<AppSetting> getAppSettings() {
		return appSettings;
	}

	public void setAppSettings(List<AppSetting> appSettings) {
		this.appSettings = appSettings;
	}

	public AppSettingsComponent withAppSettings(List<AppSetting> appSettings) {
		this.appSettings = appSettings;
		return this;
	}
}
