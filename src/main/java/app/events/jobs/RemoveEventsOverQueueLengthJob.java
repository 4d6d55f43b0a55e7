/*
 * Trims each queue back to its configured length. For every QueueLimit it counts matching rows
 * without an envelope. When that count exceeds maxQueueLength, it loads the surplus rows through
 * loadEventsOldestEventsToLimit, records them in EventCollectorHistory and deletes them. It then
 * passes them to EventCollector.logErrorToFireStore and logs them. The constructor sets the
 * terminate flag.
 */
package app.events.jobs;

import com.valsaro.pr.eventcollector.history.EventCollectorHistory;

import app.events2.EventCollector;
import app.events.storage.EventDao;
import app.events.storage.EventReference;
import app.log.TmoLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RemoveEventsOverQueueLengthJob extends DatabaseJob {

    private List<QueueLimit> queueLimits;

    public RemoveEventsOverQueueLengthJob(List<QueueLimit> queueLimits) {
        super();
        this.name = "RemoveEventsOverQueueLengthJob";
        this.jobId = REMOVE_EXPIRED_EVENTS_JOB;
        this.queueLimits = queueLimits;
        this.setTerminateScheduling(true);
    }

    /**
     * Logs each deleted row and then the count; a null or empty array logs nothing.
     */
    private void reportDeleted(EventReference[] expired) {

        if (expired != null && expired.length > 0) {
            for (EventReference event : expired) {
                TmoLog.d("Deleted: " + event);
            }
            TmoLog.d("Number of that exceeded queue length: " + expired.length + "\n");
        }
    }

    @Override
    public void runJob() {
        EventReference[] eventsArray;
        List<EventReference> overLimitEvents;
        try {
            EventDao eventDao = database2.getEventDao();

            for (QueueLimit queueLimit : queueLimits) {
                // Each * in the filter becomes %, so "app.*" becomes "app.%", which is the form
                // passed to the DAO calls.
                String query = queueLimit.filter.replace("*", "%");
                int eventCountForType = eventDao.countEventsOfTypeNoEnvelope(query);

                if (eventCountForType > queueLimit.maxQueueLength) {
                    // Only the surplus is removed, capped at 500 per limit per run. A count of
                    // 1200 with a max of 1000 removes 200. A count of 2000 with a max of 1000
                    // gives 1000, which is cut to 500, and the rest waits for a later run.
                    int numberOfEventsOverLimit = eventCountForType - queueLimit.maxQueueLength;
                    int maxEventsForDeletion = 500;

                    if (numberOfEventsOverLimit > maxEventsForDeletion) {
                        numberOfEventsOverLimit = maxEventsForDeletion;
                    }
                    eventsArray = eventDao.loadEventsOldestEventsToLimit(query, numberOfEventsOverLimit);

                    if (eventsArray != null && eventsArray.length > 0) {
                        // History records the rows with the reason "Max queue length" before the
                        // rows are deleted.
                        EventCollectorHistory.remove(Arrays.asList(eventsArray), System.currentTimeMillis(), "Max queue length");
                        eventDao.deleteEvents(Arrays.asList(eventsArray));


                        overLimitEvents = Arrays.asList(eventsArray);
                        HashMap<String, Object> eventsData = new HashMap<>();
                        eventsData.put("deleted_events", overLimitEvents);
                        EventCollector.logErrorToFireStore(RemoveEventsOverQueueLengthJob.class.getSimpleName(), eventsData);

                        reportDeleted(eventsArray);
                    } else {
                        TmoLog.v("No events deleted for exceeding queue max length.");
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception stops the loop, so the remaining limits are not checked in this run.
            TmoLog.e(ex);
        }
    }
}
