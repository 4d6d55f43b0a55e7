package com.valsaro.pr.eventcollector;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.TmoLog;
import app.net.request.ConnectionSdk;
import app.events2.EventCollector;

import java.util.List;

/**
 * This service is used to tickle the EventCollector once the network is up.
 * The job runs once and is only scheduled when it is not already pending.
 */
public class TickleEventManagerJobService extends JobService {
    // Unique id of the job registered with JobScheduler.
    public static final int TICKLE_JOB_ID = 9993;
    // Minimum latency before the job runs: 24 hours.
    public static long minLatency = 24 * 1000 * 60 * 60;

    /**
     * Created once per service instance and reused on later starts.
     */
    private TickleEventManagerReceiver receiver   = null;
    private JobParameters              jobParams  = null;

    /**
     * Retrieve all pending jobs from JobScheduler and check to
     * see if the tickle job exists.
     * @param context The current application context
     * @return true, if the tickle job is pending
     */
    public static boolean isScheduled(Context context) {
        // Only this app's pending jobs are listed, so matching by id is enough.
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = jobScheduler.getAllPendingJobs();

        if(jobs != null) {
            for (int index = 0; index < jobs.size(); ++index) {
                if (jobs.get(index).getId() == TICKLE_JOB_ID) {
                    TmoLog.d("TickleJob id: " + jobs.get(index).getId());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Build a JobInfo with TICKLE_JOB_ID for this service, requiring any
     * network, persisted, with the minimum latency, and schedule it unless
     * it is already pending.
     * @param context The current application context
     */
    public static void scheduleTickleJobService(Context context) {
        // A null context does nothing. A job that is already pending keeps its original latency.
        // minLatency is read only here, so changing it affects only later schedules.
        if(context != null && !isScheduled(context)) {
            TmoLog.d("Schedule TickleJobService with a latency of: " + minLatency);
            JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // setPersisted(true) needs the RECEIVE_BOOT_COMPLETED permission; without it build or
            // schedule throws.
            JobInfo job = new JobInfo.Builder(TICKLE_JOB_ID, new ComponentName(context, TickleEventManagerJobService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true)
                    .setMinimumLatency(minLatency)
                    .build();
            // 0 means scheduling failed.
            int isScheduled = tm.schedule(job);
            // 1 means the JobService has been scheduled
            TmoLog.d("TickleJob id: " + isScheduled);
        }
    }

    public TickleEventManagerJobService() {
        super();
    }

    public JobParameters getJobParameters() {
        return this.jobParams;
    }

    @Override
    public void onDestroy() {
        TmoLog.d("TickleEventManagerJobService.onDestroy");
        unregisterCycleReceiver();
        super.onDestroy();
    }

    /**
     * Called when the job starts, once the required network is available.
     * Registers for the cycle-complete broadcast and tickles the EventCollector.
     * @param params extra parameters for the JobService
     * @return true while the work goes on, false if the context is missing
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        TmoLog.d("TickleEventManagerJobService.onStartJob is running.  Network must be up!");

        // Uses the SDK's stored context, not the service. Returning false below ends the job with
        // no reschedule.
        Context context = ConnectionSdk.getContext();

        if(context != null) {
            // Saved before registering the receiver, which needs it to call jobFinished.
            jobParams = params;

            if(receiver == null) {
                receiver = new TickleEventManagerReceiver(this);
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(EventCollector.CYCLE_COMPLETE);
            // Registered before the tickle so a CYCLE_COMPLETE sent right away is not missed.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

            // Get the EventCollector for this context, then tickle it.
            EventCollector.getEventCollector(context);
            EventCollector.tickleEventCollector();
        } else {
            TmoLog.d("Error trying to start job since context is null");
            return false;
        }

        // true keeps the job running until the receiver calls jobFinished.
        return true;
    }

    /**
     * Called when the system stops the job before it has finished.
     * @param params extra parameters for the JobService
     * @return true, so the job is rescheduled
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        TmoLog.d("TickleEventManagerJobService.onStopJob");
        unregisterCycleReceiver();
        return true;
    }

    private void unregisterCycleReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }
}
