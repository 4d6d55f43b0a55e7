/*
 * One entry of the settings list in SettingsComponent: a setting name, an enabled flag and a
 * free-form string value.
 */
package app.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigSetting {

	@Expose
	@SerializedName("setting_name")
	private String settingName;
	/**
	 * Boxed Boolean; null means unreported and is omitted unless serializeNulls is enabled.
	 */
	@Expose
	@SerializedName("is_enabled")
	private Boolean isEnabled;
	@Expose
	private String value;

	public Boolean getIsEnabled() {
		return isEnabled;
	}

	public String getSettingName() {
		return settingName;
	}

	public String getValue() {
		return value;
	}

	public void setIsEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public void setSettingName(String settingName) {
		this.settingName = settingName;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public ConfigSetting withIsEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
		return this;
	}

	public ConfigSetting withSettingName(String settingName) {
		this.settingName = settingName;
		return this;
	}

	public ConfigSetting withValue(String value) {
		this.value = value;
		return this;
	}
}
