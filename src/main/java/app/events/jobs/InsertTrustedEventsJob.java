/*
 * An AddEventJob that starts with an empty event list and lets callers add, clear and check events
 * before runJob stores them. The one-argument constructor also switches the name and jobId to the
 * INSERT_TC_ZIPKIN_EVENTS values.
 */
package app.events.jobs;

import com.valsaro.pr.eventcollector.config.EventCollectorConfig;

import app.tracing.event.DataEvent;

import java.util.ArrayList;

public class InsertTrustedEventsJob extends AddEventJob {

    public InsertTrustedEventsJob() {
        this.clientSideEvents = new ArrayList<DataEvent>();
    }

    public InsertTrustedEventsJob(EventCollectorConfig configuration) {
        super(configuration);
        this.name = "InsertTrustedCollectorEvents";
        this.jobId = INSERT_TC_ZIPKIN_EVENTS;
        this.configuration = configuration;
        this.clientSideEvents = new ArrayList<DataEvent>();
    }

    public void addEvent(DataEvent event) {
        clientSideEvents.add(event);
    }

    public void clearEvents() {
        clientSideEvents.clear();
    }

    /**
     * Null-checked because the list is a public field that callers can replace.
     */
    public boolean hasEvents() {
        return clientSideEvents != null && clientSideEvents.size() > 0;
    }

    public void setConfiguration(EventCollectorConfig configuration) {
        this.configuration = configuration;
    }
}
