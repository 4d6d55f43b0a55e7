/*
 * Extends EventBase with envelope-level identifiers, two timestamps, a device surrogate, device
 * data and an ExtendedEventData payload, all serialized by Gson under snake_case keys. Envelope
 * keeps a list of these, so each event carries its own envelope_id field alongside the envelope's.
 * The accessors only read or assign fields. Nothing here fills one field from another or checks
 * that envelope_id matches the enclosing Envelope.
 */
package app.tracing.event;

import collector.event.data.ExtendedEventData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Event extending EventBase with envelope details, EventDeviceData and
 * ExtendedEventData
 */
public class Event extends EventBase {

	@Expose
	@SerializedName("event_id")
	private String eventId;
	@Expose
	@SerializedName("envelope_id")
	private String envelopeId;
	@Expose
	@SerializedName("schema_version")
	private String schemaVersion;
	/**
	 * Dates are written in whatever format the Gson instance is configured with; this class fixes
	 * no format or time zone.
	 */
	@Expose
	@SerializedName("envelope_timestamp")
	private Date envelopeTimestamp;
	@Expose
	@SerializedName("received_timestamp")
	private Date receivedTimestamp;
	@Expose
	@SerializedName("device_surrogate")
	private String deviceSurrogate;
	@Expose
	@SerializedName("event_device_data")
	private EventDeviceData eventDeviceData;
	/**
	 * Typed as ExtendedEventData, not EventData as in DataEvent, so here Gson reads event_data
	 * into ExtendedEventData even though both classes use the same JSON key.
	 */
	@Expose
	@SerializedName("event_data")
	private ExtendedEventData eventData;

	public String getDeviceSurrogate() {
		return deviceSurrogate;
	}

	public String getEnvelopeId() {
		return envelopeId;
	}

	public Date getEnvelopeTimestamp() {
		return envelopeTimestamp;
	}

	public ExtendedEventData getEventData() {
		return eventData;
	}

	public EventDeviceData getEventDeviceData() {
		return eventDeviceData;
	}

	public String getEventId() {
		return eventId;
	}

	public Date getReceivedTimestamp() {
		return receivedTimestamp;
	}

	public String getSchemaVersion() {
		return schemaVersion;
	}

	public void setDeviceSurrogate(String deviceSurrogate) {
		this.deviceSurrogate = deviceSurrogate;
	}

	public void setEnvelopeId(String envelopeId) {
		this.envelopeId = envelopeId;
	}

	public void setEnvelopeTimestamp(Date envelopeTimestamp) {
		this.envelopeTimestamp = envelopeTimestamp;
	}

	public void setEventData(ExtendedEventData eventData) {
		this.eventData = eventData;
	}

	public void setEventDeviceData(EventDeviceData eventDeviceData) {
		this.eventDeviceData = eventDeviceData;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setReceivedTimestamp(Date receivedTimestamp) {
		this.receivedTimestamp = receivedTimestamp;
	}

	public void setSchemaVersion(String schemaVersion) {
		this.schemaVersion = schemaVersion;
	}

	/**
	 * Returns Event, while the with* methods inherited from EventBase return EventBase, so chain
	 * Event-specific calls before base ones. For example, new
	 * Event().withEventId(id).withTimestamp(t) compiles, but the reverse order needs a cast.
	 */
	public Event withDeviceSurrogate(String deviceSurrogate) {
		this.deviceSurrogate = deviceSurrogate;
		return this;
	}

	public Event withEnvelopeId(String envelopeId) {
		this.envelopeId = envelopeId;
		return this;
	}

	public Event withEnvelopeTimestamp(Date envelopeTimestamp) {
		this.envelopeTimestamp = envelopeTimestamp;
		return this;
	}

	public Event withEventData(ExtendedEventData eventData) {
		this.eventData = eventData;
		return this;
	}

	public Event withEventDeviceData(EventDeviceData eventDeviceData) {
		this.eventDeviceData = eventDeviceData;
		return this;
	}

	public Event withEventId(String eventId) {
		this.eventId = eventId;
		return this;
	}

	public Event withReceivedTimestamp(Date receivedTimestamp) {
		this.receivedTimestamp = receivedTimestamp;
		return this;
	}

	public Event withSchemaVersion(String schemaVersion) {
		this.schemaVersion = schemaVersion;
		return this;
	}

}
