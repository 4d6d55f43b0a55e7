/*
 * One name and allowed-flag pair in the list that AppSettingsComponent serializes, written as
 * setting_name and is_allowed.
 */
package app.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppSetting {

	@Expose
	@SerializedName("setting_name")
	private String settingName;
	/**
	 * Boxed, so an unknown state can stay null instead of defaulting to false.
	 */
	@Expose
	@SerializedName("is_allowed")
	private Boolean isAllowed;

	public Boolean getIsAllowed() {
		return isAllowed;
	}

	public String getSettingName() {
		return settingName;
	}

	public void setIsAllowed(Boolean isAllowed) {
		this.isAllowed = isAllowed;
	}

	public void setSettingName(String settingName) {
		this.settingName = settingName;
	}

	public AppSetting withIsAllowed(Boolean isAllowed) {
		this.isAllowed = isAllowed;
		return this;
	}

	public AppSetting withSettingName(String settingName) {
		this.settingName = settingName;
		return this;
	}
}
