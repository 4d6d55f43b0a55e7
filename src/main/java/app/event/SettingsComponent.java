/*
 * Component payload that carries a list of ConfigSetting entries under the key settings.
 */
package app.event;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SettingsComponent extends BaseComponent {

	/**
	 * Starts null and is left out of Gson output until a list is set.
	 */
	@Expose
	private List<ConfigSetting> settings = null;

	public List<ConfigSetting> getSettings() {
		return settings;
	}

	public void setSettings(List<ConfigSetting> settings) {
		this.settings = settings;
	}

	public SettingsComponent withSettings(List<ConfigSetting> settings) {
		this.settings = settings;
		return this;
	}
}
