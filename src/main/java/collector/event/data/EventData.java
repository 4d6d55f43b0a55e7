/*
 * A minimal event payload with client_event_id and imeisv_svn strings, both mapped by Gson.
 * DataEvent holds it directly, and ExtendedEventData extends it for Event.
 */
package collector.event.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventData {

	@Expose
	@SerializedName("client_event_id")
	private String clientEventId;
	/**
	 * Kept as a plain string; nothing here parses it or checks its format.
	 */
	@Expose
	@SerializedName("imeisv_svn")
	private String imeisvSvn;

	public String getClientEventId() {
		return clientEventId;
	}

	public String getImeisvSvn() {
		return imeisvSvn;
	}

	public void setClientEventId(String clientEventId) {
		this.clientEventId = clientEventId;
	}

	public void setImeisvSvn(String imeisvSvn) {
		this.imeisvSvn = imeisvSvn;
	}

	public EventData withClientEventId(String clientEventId) {
		this.clientEventId = clientEventId;
		return this;
	}

	public EventData withImeisvSvn(String imeisvSvn) {
		this.imeisvSvn = imeisvSvn;
		return this;
	}

}
