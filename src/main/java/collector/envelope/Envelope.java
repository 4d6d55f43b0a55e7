/*
 * Adds an envelope_id and a list of full Event objects to the device, timestamp, client and source
 * fields of EnvelopeBase.
 */
package collector.envelope;

import app.tracing.event.Event;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Envelope extends EnvelopeBase {

	@Expose
	@SerializedName("envelope_id")
	private String envelopeId;
	/**
	 * Starts as null, not empty, so getEvents returns null until a list is set; the setters keep
	 * the caller's list reference without copying it.
	 */
	@Expose
	private java.util.List<Event> events = null;

	public String getEnvelopeId() {
		return envelopeId;
	}

	public java.util.List<Event> getEvents() {
		return events;
	}

	public void setEnvelopeId(String envelopeId) {
		this.envelopeId = envelopeId;
	}

	public void setEvents(java.util.List<Event> events) {
		this.events = events;
	}
	

	public Envelope withEnvelopeId(String envelopeId) {
		this.envelopeId = envelopeId;
		return this;
	}

	public Envelope withEvents(java.util.List<Event> events) {
		this.events = events;
		return this;
	}

}
