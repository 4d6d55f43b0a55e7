/*
 * Stores one already enveloped JSON string as an event row, with eventType as both name and filter
 * and hasEnvelope set to 1, then records the row in EventCollectorHistory under the returned id.
 */
package app.events.jobs;

import com.valsaro.pr.eventcollector.history.EventCollectorHistory;

import app.events.storage.EventReference;
import app.log.TmoLog;

public class AddJsonEventJob extends DatabaseJob {

    public String eventType;

    public String jsonStr;

    public AddJsonEventJob() {
        super();
        this.name = "AddJsonEventJob";
        this.jobId = ADD_JSON_EVENTS_JOB;
    }

    @Override
    public void runJob() {
        // Stores the already enveloped JSON event
        try {
            EventReference eventReference = new EventReference();
            long time = System.currentTimeMillis();
            eventReference.insertTime = time;
            eventReference.hasEnvelope = 1;
            eventReference.eventName = eventType;
            eventReference.filter = eventType;
            eventReference.jsonStr = jsonStr;
            // This reads database2, so the database has to be supplied through setDb as
            // DatabaseJob overrides it, not through the inherited database field.
            long id = database2.getEventDao().insertEvent(eventReference);
            EventCollectorHistory.insert(eventReference, id);
        } catch (Exception ex) {
            TmoLog.wtf(ex.toString());
        }
    }
}
