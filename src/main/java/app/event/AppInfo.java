/*
 * Groups four lifecycle timestamps of the app (install, upgrade, first and last launch) into one
 * object that AppInfoComponent nests under app_info. Each field is an independent java.util.Date,
 * and nothing here checks their order against each other, so callers decide what is consistent.
 */
package app.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AppInfo {

	/**
	 * Dates are written in the date format the serializing Gson instance is configured with; a
	 * null field is omitted unless serializeNulls is enabled.
	 */
	@Expose
	@SerializedName("install_timestamp")
	private Date installTimestamp;
	@Expose
	@SerializedName("upgrade_timestamp")
	private Date upgradeTimestamp;
	@Expose
	@SerializedName("first_launch_timestamp")
	private Date firstLaunchTimestamp;
	@Expose
	@SerializedName("last_launch_timestamp")
	private Date lastLaunchTimestamp;

	public Date getFirstLaunchTimestamp() {
		return firstLaunchTimestamp;
	}

	public Date getInstallTimestamp() {
		return installTimestamp;
	}

	public Date getLastLaunchTimestamp() {
		return lastLaunchTimestamp;
	}

	public Date getUpgradeTimestamp() {
		return upgradeTimestamp;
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

	/**
	 * Stores the given Date reference itself, not a copy, so if the caller later mutates that
	 * Date, this object changes too.
	 */
	public AppInfo withFirstLaunchTimestamp(Date firstLaunchTimestamp) {
		this.firstLaunchTimestamp = firstLaunchTimestamp;
		return this;
	}

	public AppInfo withInstallTimestamp(Date installTimestamp) {
		this.installTimestamp = installTimestamp;
		return this;
	}

	public AppInfo withLastLaunchTimestamp(Date lastLaunchTimestamp) {
		this.lastLaunchTimestamp = lastLaunchTimestamp;
		return this;
	}

	public AppInfo withUpgradeTimestamp(Date upgradeTimestamp) {
		this.upgradeTimestamp = upgradeTimestamp;
		return this;
	}
}
