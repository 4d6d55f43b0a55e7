/*
 * Deletes every stored event row through the DAO's nukeTable while holding the configuration's
 * lock. That keeps it from interleaving with the other jobs that synchronize on the same
 * configuration object.
 */
package app.events.jobs;

import com.valsaro.pr.eventcollector.config.EventCollectorConfig;

import app.events.storage.EventDao;
import app.log.TmoLog;

public class ClearEventsJob extends DatabaseJob {

    private EventCollectorConfig config;

    public ClearEventsJob(EventCollectorConfig configuration) {
        super();
        this.config = null;
        this.name = ClearEventsJob.class.getSimpleName();
        this.jobId = REMOVE_ALL_EVENTS_JOB;
        this.config = configuration;
    }

    @Override
    public void runJob() {
        try {
            synchronized (config) {
                EventDao eventDao = database2.getEventDao();
                // A null DAO is skipped quietly.
                if (eventDao != null) {
                    eventDao.nukeTable();
                }
            }
        } catch (Exception ex) {
            TmoLog.e(ex);
        }
    }
}
