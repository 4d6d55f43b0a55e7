/*
 * Holds the fields common to events: a timestamp, event type, client version, optional location
 * (latitude, longitude, method, precision, geohash), a revision id, and source class and data, all
 * layered on OsDetailEntity. DataEvent and Event both extend it, so a field added here appears in
 * both JSON forms. Every accessor just reads or assigns. Latitude, longitude and geohash are
 * stored independently, and nothing range-checks them or keeps them consistent.
 */
package app.tracing.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.myaccount.events.pojos.collector.bundle.SourceClass;
import com.valsaro.myaccount.events.pojos.shared.OsDetailEntity;
import collector.envelope.SourceData;

import java.util.Date;

/**
 * This class extends OsDetailEntity
 */
public class EventBase extends OsDetailEntity {

	@Expose
	private Date timestamp;
	@Expose
	@SerializedName("event_type")
	private String eventType;
	/**
	 * client_version is also declared on EnvelopeBase and ComponentInfo; these are separate
	 * fields, and nothing copies the value between them.
	 */
	@Expose
	@SerializedName("client_version")
	private String clientVersion;
	/**
	 * A boxed Double, so an absent location stays null; with Gson's default settings, null fields
	 * are left out of the output instead of being written as 0.
	 */
	@Expose
	@SerializedName("location_lat")
	private Double locationLat;
	@Expose
	@SerializedName("location_long")
	private Double locationLong;
	@Expose
	@SerializedName("location_method")
	private String locationMethod;
	@Expose
	@SerializedName("location_precision")
	private Double locationPrecision;
	@Expose
	private String geohash;
	@Expose
	private String revisionId;
	@Expose
	@SerializedName("source_class")
	private SourceClass sourceClass;
	@Expose
	@SerializedName("source_data")
	private SourceData sourceData;

	public String getClientVersion() {
		return clientVersion;
	}

	public String getEventType() {
		return eventType;
	}

	public String getGeohash() {
		return geohash;
	}

	public Double getLocationLat() {
		return locationLat;
	}

	public Double getLocationLong() {
		return locationLong;
	}

	public String getLocationMethod() {
		return locationMethod;
	}

	public Double getLocationPrecision() {
		return locationPrecision;
	}

	public String getRevisionId() {
		return revisionId;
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

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public void setGeohash(String geohash) {
		this.geohash = geohash;
	}

	public void setLocationLat(Double locationLat) {
		this.locationLat = locationLat;
	}

	public void setLocationLong(Double locationLong) {
		this.locationLong = locationLong;
	}

	public void setLocationMethod(String locationMethod) {
		this.locationMethod = locationMethod;
	}

	public void setLocationPrecision(Double locationPrecision) {
		this.locationPrecision = locationPrecision;
	}

	public void setRevisionId(String revisionId) {
		this.revisionId = revisionId;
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

	/**
	 * Each with* here returns EventBase, not the runtime subclass, so after one of these a chain
	 * can only call EventBase methods without a cast.
	 */
	public EventBase withClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
		return this;
	}

	public EventBase withEventType(String eventType) {
		this.eventType = eventType;
		return this;
	}

	public EventBase withGeohash(String geohash) {
		this.geohash = geohash;
		return this;
	}

	public EventBase withLocationLat(Double locationLat) {
		this.locationLat = locationLat;
		return this;
	}

	public EventBase withLocationLong(Double locationLong) {
		this.locationLong = locationLong;
		return this;
	}

	public EventBase withLocationMethod(String locationMethod) {
		this.locationMethod = locationMethod;
		return this;
	}

	public EventBase withLocationPrecision(Double locationPrecision) {
		this.locationPrecision = locationPrecision;
		return this;
	}

	public EventBase withRevisionId(String revisionId) {
		this.revisionId = revisionId;
		return this;
	}

	public EventBase withSourceClass(SourceClass sourceClass) {
		this.sourceClass = sourceClass;
		return this;
	}

	public EventBase withSourceData(SourceData sourceData) {
		this.sourceData = sourceData;
		return this;
	}

	public EventBase withTimestamp(Date timestamp) {
		this.timestamp = timestamp;
		return this;
	}

}
