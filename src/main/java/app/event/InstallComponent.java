/*
 * Records install attribution data: when installation began, the referrer string and when the
 * referrer link was clicked. Unlike the other component classes here, it adds three fields
 * directly rather than a single nested object or list.
 */
package app.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class InstallComponent extends BaseComponent {

	/**
	 * Both Date fields use the Gson instance's date format; null values are omitted unless
	 * serializeNulls is enabled.
	 */
	@Expose
	@SerializedName("install_begin_time")
	private Date installBeginTime;
	/**
	 * Stored as an opaque string; nothing here parses it.
	 */
	@Expose
	@SerializedName("install_referrer")
	private String installReferrer;
	@Expose
	@SerializedName("referrer_click_timestamp")
	private Date referrerClickTimestamp;

	public Date getInstallBeginTime() {
		return installBeginTime;
	}

	public String getInstallReferrer() {
		return installReferrer;
	}

	public Date getReferrerClickTimestamp() {
		return referrerClickTimestamp;
	}

	public void setInstallBeginTime(Date installBeginTime) {
		this.installBeginTime = installBeginTime;
	}

	public void setInstallReferrer(String installReferrer) {
		this.installReferrer = installReferrer;
	}

	public void setReferrerClickTimestamp(Date referrerClickTimestamp) {
		this.referrerClickTimestamp = referrerClickTimestamp;
	}

	public InstallComponent withInstallBeginTime(Date installBeginTime) {
		this.installBeginTime = installBeginTime;
		return this;
	}

	public InstallComponent withInstallReferrer(String installReferrer) {
		this.installReferrer = installReferrer;
		return this;
	}

	public InstallComponent withReferrerClickTimestamp(Date referrerClickTimestamp) {
		this.referrerClickTimestamp = referrerClickTimestamp;
		return this;
	}
}
