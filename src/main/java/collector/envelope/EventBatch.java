/*
 * Batch form of an envelope: the EnvelopeBase fields plus a list of DataEvent objects instead of
 * full Event objects.
 */
package collector.envelope;

import app.tracing.event.DataEvent;
import com.google.gson.annotations.Expose;

public class EventBatch extends EnvelopeBase {

	/**
	 * Null until set; the list reference is stored and returned as is.
	 */
	@Expose
	private java.util.List<DataEvent> events = null;

	/**
	 * The events
	 */
	public java.util.List<DataEvent> getEvents() {
		return events;
	}

	/**
	 * The events
	 */
	public void setEvents(java.util.List<DataEvent> events) {
		this.events = events;
	}

	/**
	 * The events
	 */
	public EventBatch withEvents(java.util.List<DataEvent> events) {
		this.events = events;
		return this;
	}

}
