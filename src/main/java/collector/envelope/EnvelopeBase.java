/*
 * Header fields shared by payloads from a device: device id, timestamp, client version, and source
 * class and data, each with its Gson key name. Envelope and EventBatch extend it. Each with* here
 * returns EnvelopeBase, so subclass-specific with* calls must come first in a chain.
 */
package collector.envelope;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.myaccount.events.pojos.collector.bundle.SourceClass;

import java.util.Date;

public class EnvelopeBase {

	@Expose
	@SerializedName("device_id")
	private String deviceId;
	@Expose
	private Date timestamp;
	@Expose
	@SerializedName("client_version")
	private String clientVersion;
	@Expose
	@SerializedName("source_class")
	private SourceClass sourceClass;
	/**
	 * SourceData has no fields, so this is written as {} when set and, under Gson defaults,
	 * omitted when null.
	 */
	@Expose
	@SerializedName("source_data")
	private SourceData sourceData;

	public String getClientVersion() {
		return clientVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public SourceClass getSourceClass() {
		return sourceClass;
	}

	public SourceData getSourceData() {
		return sourceData;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setSourceClass(SourceClass sourceClass) {
		this.sourceClass = sourceClass;
	}

	public void setSourceData(SourceData sourceData) {
		this.sourceData = sourceData;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public EnvelopeBase withClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
		return this;
	}

	public EnvelopeBase withDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	public EnvelopeBase withSourceClass(SourceClass sourceClass) {
		this.sourceClass = sourceClass;
		return this;
	}

	public EnvelopeBase withSourceData(SourceData sourceData) {
		this.sourceData = sourceData;
		return this;
	}

	public EnvelopeBase withTimestamp(Date timestamp) {
		this.timestamp = timestamp;
		return this;
	}

}
