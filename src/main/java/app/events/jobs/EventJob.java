/*
 * Root of every job. Each job has a numeric jobId (INVALID_JOB until a subclass assigns one of the
 * constants), a display name, and a terminated flag that runJob implementations set to report
 * whether scheduling should stop. Subclasses supply runJob. The constants also include 0 and 1
 * flags and the delete_immediately queue name.
 */
package app.events.jobs;

import java.util.ArrayList;

import app.events.storage.EventReference;
import app.log.TmoLog;

public abstract class EventJob {

    static final public int INVALID_JOB = -1;

    static final public int GSON_JOB = 1027;

    static final public int CHANGE_CONFIG_JOB = 1000;

    static final public int ADD_EVENT_JOB = 1003;

    static final public int ADD_JSON_EVENTS_JOB = 1018;

    static final public int DELAY_JOB = 1024;

    static final public int SEND_EVENTS_JOB = 1006;

    static final public int REMOVE_EXPIRED_EVENTS_JOB = 1009;

    static final public int REMOVE_ALL_EVENTS_JOB = 1012;

    static final public int REMOVE_EVENTS_MAX_Q_SIZE_JOB = 1015;

    static final public int TICKLE_EM_JOB = 1021;

    static final public int INSERT_TC_ZIPKIN_EVENTS = 1030;

    static final public int PRINT_EVENTS_JOB = 1033;

    static final public int FB_CONFIG_EVENT_JOB = 1036;

    static final public int TRUE = 1;

    static final public int FALSE = 0;

    static final public String DELETE_IMMEDIATELY_ACTION = "delete_immediately";

    public int jobId;

    public String name;

    /**
     * Read through terminateScheduling. SendEventsJob clears it after a successful upload and sets
     * it on any failure.
     */
    private boolean terminated;

    public EventJob() {
        terminated = false;
        jobId = INVALID_JOB;
        name = getClass().getSimpleName();
    }

    public String getName() {
        return name;
    }

    /**
     * Logs the ids of the given rows as one comma-separated line; for example, ids 4 and 9 give
     * "4, 9, ".
     */
    public void logDeletedEvents(ArrayList<EventReference> events) {
        StringBuilder sb = new StringBuilder();
        for (EventReference item : events) {
            sb.append(item.id);
            sb.append(", ");
        }
        TmoLog.d("Event Deleted: " + sb.toString());
    }

    public abstract void runJob();

    public void setName(String name1) {
        this.name = name1;
    }

    public void setTerminateScheduling(boolean flag) {
        terminated = flag;
    }

    public boolean terminateScheduling() {
        return terminated;
    }

}
