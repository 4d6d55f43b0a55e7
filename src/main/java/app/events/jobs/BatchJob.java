/*
 * Groups jobs so that one runJob call runs them one after another, in the order they were added,
 * on the calling thread; null jobs are ignored.
 */
package app.events.jobs;

import java.util.ArrayList;

public class BatchJob extends GsonJob {

    public ArrayList<EventJob> jobs;

    public BatchJob() {
        super();
        this.name = "BatchJob";
        this.jobs = new ArrayList();
    }

    public void addJob(EventJob job) {
        if (job != null) {
            jobs.add(job);
        }
    }

    @Override
    public void runJob() {
        for (EventJob job : jobs) {
            job.runJob();
        }
    }
}
