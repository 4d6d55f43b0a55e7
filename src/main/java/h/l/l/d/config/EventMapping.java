/*
 * Gson-bound pair that links an event type pattern, in which * acts as a wildcard, to a queue
 * name; the JSON keys are event_type_pattern and queue_name.
 */
package h.l.l.d.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventMapping {

    @SerializedName("event_type_pattern")
    @Expose
    private String eventTypePattern;

    @SerializedName("queue_name")
    @Expose
    private String queueName;

    public EventMapping() {
    }

    public String getEventTypePattern() {
        return eventTypePattern;
    }

    public String getQueueName() {
        return queueName;
    }

    public void setEventTypePattern(String eventTypePattern) {
        this.eventTypePattern = eventTypePattern;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }
}
