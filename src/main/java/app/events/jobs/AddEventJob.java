/*
 * Stores in-memory DataEvents from clientSideEvents as event rows. Each event's type picks a
 * QueueConfig from the configuration, and events with no queue or with the delete_immediately
 * queue are logged and dropped. Kept events are serialized with the shared GSON instance, inserted
 * through the database field inherited from GsonJob, and recorded in EventCollectorHistory under
 * the id the insert returns. Callers must set configuration, clientSideEvents and the database
 * before calling runJob.
 */
package app.events.jobs;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.valsaro.pr.eventcollector.config.EventCollectorConfig;
import com.valsaro.pr.eventcollector.history.EventCollectorHistory;

import h.l.l.d.config.QueueConfig;
import app.events.storage.EventReference;
import app.log.TmoLog;
import app.tracing.event.DataEvent;

import java.util.List;

public class AddEventJob extends GsonJob {

    public EventCollectorConfig configuration;

    public List<DataEvent> clientSideEvents;

    public AddEventJob() {
        super();
        this.name = "AddEventJob";
        this.jobId = ADD_EVENT_JOB;
    }

    public AddEventJob(EventCollectorConfig configuration) {
        super();
        this.name = "AddEventJob";
        this.jobId = ADD_EVENT_JOB;
        this.configuration = configuration;
    }

    @Override
    public void runJob() {
        try {
            for (DataEvent event : clientSideEvents) {
                String eventType = event.getEventType();
                QueueConfig queue = configuration.getQueueForEventTypeStr(eventType);
                // A missing queue and the delete_immediately queue both mean the event is dropped.
                // The null check has to come first so getName is never called on null.
                if (queue == null || queue.getName().equals(DELETE_IMMEDIATELY_ACTION)) {
                    TmoLog.e(String.format("Event %s is not be inserted since queue is: %s", eventType != null ? eventType : "null", queue == null ? "no queue for event" : queue.getName()));
                } else {
                    EventReference eventReference = new EventReference();
                    long time = System.currentTimeMillis();
                    eventReference.insertTime = time;
                    // 0 marks the row as not yet enveloped, unlike the 1 that AddJsonEventJob
                    // stores.
                    eventReference.hasEnvelope = 0;
                    TmoLog.d("EventManager.AddEvent: " + eventType);
                    eventReference.eventName = eventType;
                    eventReference.filter = eventType;
                    eventReference.jsonStr = GsonJob.GSON.toJson(event);
                    TmoLog.d(eventReference.jsonStr);
                    long id = database.getEventDao().insertEvent(eventReference);
                    EventCollectorHistory.insert(eventReference, id);
                }
            }
        } catch (Exception ex) {
            TmoLog.e(ex);
        }
    }

    /**
     * GsonJob.GSON uses this strategy, so any field named pageName, in any class, is left out of
     * serialized JSON.
     */
    public static class PageNameExclusionStrategy implements ExclusionStrategy {

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getName().equals("pageName");
        }
    }
}
