/*
 * Standalone pair of strings naming an event's type and its client-side id. It extends no
 * component class, so its JSON holds only these two keys.
 */
package app.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

/**
 * Holds the type and client-side id of an event.
 */
@Getter
@Setter
public class EventEnvelope {

    @Expose
    @SerializedName("client_event_id")
    private String clientEventId;

    @Expose
    @SerializedName("event_type")
    private String eventType;

    /**
     * Returns this, so the id and the type can be set in one chain.
     */
    public EventEnvelope withClientEventId(String clientEventId) {
        this.clientEventId = clientEventId;
        return this;
    }

    public EventEnvelope withEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }
}
