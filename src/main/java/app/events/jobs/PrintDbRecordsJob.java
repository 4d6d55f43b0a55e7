/*
 * Debug-only dump of the event table. When ConnectionSdk.getDebug is true, it logs one line per
 * stored row with the id, insert time, name and JSON, then logs the total row count.
 */
package app.events.jobs;

import com.valsaro.pr.eventcollector.EventCollectorDatabase;

import app.events.storage.EventReference;
import app.net.request.ConnectionSdk;
import app.log.TmoLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrintDbRecordsJob extends EventJob {

    /**
     * SimpleDateFormat is not thread-safe, so each use of this shared static instance is wrapped
     * in a synchronized block on it. The pattern gives time and then day of month, for example
     * "14:05:09 23".
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss dd");

    private EventCollectorDatabase database;

    public PrintDbRecordsJob(EventCollectorDatabase database) {
        super();
        this.database = database;
        this.name = "PrintDBRecordsJob";
        this.jobId = EventJob.PRINT_EVENTS_JOB;
    }

    @Override
    public void runJob() {
        if (ConnectionSdk.getDebug()) {
            try {
                // A null database means nothing is printed.
                if (database != null) {
                    List<EventReference> eventList = database.getEventDao().selectAllEvents();
                    String formattedDate;
                    for (EventReference entry : eventList) {
                        synchronized (TIME_FORMAT) {
                            formattedDate = TIME_FORMAT.format(new Date(entry.insertTime));
                        }
                        TmoLog.d(String.format("record id: %5d insertTime: %s eventName: %25s event: %20s", entry.id, formattedDate, entry.eventName, entry.jsonStr));
                    }
                    TmoLog.d(String.format("Total Count of events in db: %d", database.getEventDao().countOfAllEvents()));
                }
            } catch (Exception ex) {
                TmoLog.e(ex);
            }
        }
    }
}
