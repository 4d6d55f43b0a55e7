/*
 * Waits for the local EventCollector.CYCLE_COMPLETE broadcast registered by
 * TickleEventManagerJobService, then ends that service's job through jobFinished and unregisters
 * itself, so it handles a single cycle.
 */
package com.valsaro.pr.eventcollector;

import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.TmoLog;

/**
 * This is the BroadcastReceiver used by TickleEventManagerJobService to know
 * when the cycle of the EventManager is complete.
 */
public class TickleEventManagerReceiver  extends BroadcastReceiver {
    /**
     * Stays null when the private no-argument constructor is used, in which case onReceive only
     * logs.
     */
    private TickleEventManagerJobService jobService = null;

    private TickleEventManagerReceiver() {
        super();
    }

    public TickleEventManagerReceiver(TickleEventManagerJobService jobService) {
        super();
        this.jobService = jobService;
    }

    /**
     * Unregistration happens whatever the null checks find, so a single broadcast always ends this
     * receiver's listening.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        TmoLog.d("EventManager cycle is complete. Stopping TickleEventManagerJobService.");
        if(jobService != null) {
            JobParameters params = jobService.getJobParameters();
            if(params != null) {
                TmoLog.d("Call jobFinished.");
                // Passing false tells JobScheduler not to reschedule the job, since the cycle has
                // finished.
                jobService.jobFinished(params, false);
            } else {
                TmoLog.d("JobService parameters are null.");
            }
        } else {
            TmoLog.d("JobService was set to null.");
        }

        // Unregister after handling one cycle.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
