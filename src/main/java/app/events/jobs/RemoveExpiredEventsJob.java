/*
 * Deletes events older than their queue's max age. Holding the configuration lock, it walks every
 * event mapping and finds the queue for the mapping's pattern. It then loads up to 100 removal
 * candidates against a cutoff of now minus maxAge. The rows it finds are recorded in history,
 * logged, deleted and sent to EventCollector.logErrorToFireStore. The constructor sets the
 * terminate flag.
 */
package app.events.jobs;

import com.valsaro.pr.eventcollector.config.EventCollectorConfig;
import com.valsaro.pr.eventcollector.history.EventCollectorHistory;

import app.events2.EventCollector;
import h.l.l.d.config.EventMapping;
import h.l.l.d.config.QueueConfig;
import app.events.storage.EventDao;
import app.events.storage.EventReference;
import app.log.TmoLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RemoveExpiredEventsJob extends DatabaseJob {

    private EventCollectorConfig config;

    public RemoveExpiredEventsJob(EventCollectorConfig configuration) {
        super();
        this.config = null;
        this.name = RemoveExpiredEventsJob.class.getSimpleName();
        this.jobId = REMOVE_EXPIRED_EVENTS_JOB;
        this.config = configuration;
        this.setTerminateScheduling(true);
    }

    /**
     * Records the rows as removed in EventCollectorHistory with the reason Expired, then logs each
     * row and the count; a null or empty array does nothing.
     */
    private void reportExpired(EventReference[] expired) {

        if (expired != null && expired.length > 0) {

            EventCollectorHistory.remove(Arrays.asList(expired), System.currentTimeMillis(), "Expired");

            for (EventReference expiredEvent : expired) {
                TmoLog.d("Deleted: " + expiredEvent);
            }
            TmoLog.d("Number of expired events: " + expired.length + "\n");
        }
    }

    @Override
    public void runJob() {
        //Remove expired events
        EventReference[] expiredEvents;
        List<EventMapping> eventMappings;
        List<EventReference> expiredList;

        try {
            synchronized (config) {
                EventDao eventDao = database2.getEventDao();
                eventMappings = config.getEventMappings();

                for (EventMapping eventMapping: eventMappings) {
                    final String eventType = eventMapping.getEventTypePattern();
                    QueueConfig queue = config.getQueueForEventTypeStr(eventType);
                    // Each * becomes %, so "ui.*" becomes "ui.%" for the DAO query.
                    String query = eventType.replace("*", "%");
                    // maxAge is subtracted from a millisecond clock, so it is taken as
                    // milliseconds. With maxAge 86400000 and a current time of 1000000000000, the
                    // cutoff is 999913600000.
                    long timeLimit = System.currentTimeMillis() - queue.getMaxAge();
                    // At most 100 rows go per mapping per run, so a larger backlog clears over
                    // several runs.
                    long maxEventsToDelete = 100;

                    expiredEvents = eventDao.loadRemovalCandidatesEvents(query, timeLimit, maxEventsToDelete);
                    if(expiredEvents.length > 0) {
                        reportExpired(expiredEvents);
                        expiredList = Arrays.asList(expiredEvents);
                        eventDao.deleteEvents(expiredList);

                        HashMap<String, Object> eventsData = new HashMap<>();
                        eventsData.put("deleted_events", expiredList);
                        EventCollector.logErrorToFireStore(this.name, eventsData);
                    } else {
                        TmoLog.v("No events are past their max age.");
                    }
                }
            }
        } catch (Exception ex) {
            TmoLog.e(ex);
        }
    }
}
