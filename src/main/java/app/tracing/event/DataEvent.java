/*
 * Adds one event_data payload of type EventData to the fields inherited from EventBase.
 */
package app.tracing.event;

import collector.event.data.EventData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data event carrying EventData.
 * Extends EventBase
 */
public class DataEvent extends EventBase {

	@Expose
	@SerializedName("event_data")
	private EventData eventData;
	
	public EventData getEventData() {
		return eventData;
	}
	
	public void setEventData(EventData eventData) {
		this.eventData = eventData;
	}

	/**
	 * Returns DataEvent, but the inherited with* methods return EventBase, so call this one first
	 * in a chain.
	 */
	public DataEvent withEventData(EventData eventData) {
		this.eventData = eventData;
		return this;
	}
}
