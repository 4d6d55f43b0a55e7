/*
 * Runs network jobs on a pool of five background threads and hands each finished job back to a
 * Looper thread. addJob puts jobs on a shared priority queue; each worker takes the top job, runs
 * its callable, stores the ApiResponse on the job, and sends the job as a Message either to the
 * main-thread ResponseHandler or to the job's own handler. ResponseHandler then calls onNext or
 * onError. getInstance must run once before the static accessors, which throw otherwise.
 */
package app.net.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.PriorityBlockingQueue;

import app.log.TmoLog;

public class JobExecutor implements Runnable
{
    /**
     * Ordered by NetworkJob.compareTo; the 32 is only the initial capacity, since
     * PriorityBlockingQueue grows without bound.
     */
    private PriorityBlockingQueue<NetworkJob> jobQueue;

    /**
     * Volatile so a terminate call from another thread is seen by every worker, but the flag is
     * only checked between jobs.
     */
    private volatile boolean running = true;
    private ResponseHandler mainHandler = null;

    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance.
     */
    private static volatile JobExecutor instance;

    /**
     * Constructor
     */

    private JobExecutor(int threads)
    {
        if (instance != null)
        {
            throw new RuntimeException("Use getInstance() only to create instance of EventCollector.");
        }

        // Bound to the main looper, so by default callbacks run on the UI thread.
        mainHandler = new ResponseHandler(Looper.getMainLooper());
        jobQueue = new PriorityBlockingQueue<>(32);

        // Every thread runs this object's run loop against the same queue.
        for (int i = 0; i < threads; i++)
        {
            Thread thread = new Thread(this);
            thread.setName(String.format("%s-%d", "IOManager", i));
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        }
    }

    public static void addJob(NetworkJob job)
    {
        ensureInitialized();

        instance.jobQueue.add(job);
    }

    private static void ensureInitialized() throws RuntimeException
    {
        // Only getInstance assigns instance, so addJob, getIOManagerBusy and getJobsInQueue throw
        // until it has run.
        if (null == instance || null == instance.jobQueue)
        {
            TmoLog.e("CSDK not initialized.");
            throw new RuntimeException("Exception trying to use CSDK before initialized.");
        }
    }

    public static boolean getIOManagerBusy()
    {
        ensureInitialized();

        // Counts only waiting jobs; a job a worker has already taken is not included, so this
        // reads false while the last job is still running.
        return instance.jobQueue.size() > 0;
    }

    public static JobExecutor getInstance()
    {
        if (instance == null)
        {
            synchronized (JobExecutor.class)
            {
                if (instance == null)
                {
                    instance = new JobExecutor(5);
                }
            }
        }

        return instance;
    }

    public static int getJobsInQueue()
    {
        ensureInitialized();

        return instance.jobQueue.size();
    }

    @Override
    public void run()
    {
        Thread.currentThread().setName("IOManager");

        while (running)
        {
            NetworkJob currentJob = null;

            try
            {
                // Blocks until a job arrives, then returns the highest-priority one.
                currentJob = jobQueue.take();
                long start = System.currentTimeMillis();

                TmoLog.d(String.format("%s Running Job: %s", Thread.currentThread().getName(), currentJob.name));

                Message message = new Message();
                message.obj = currentJob;
                // If the call throws, the catch flags the job and sends it on so onError fires.
                currentJob.networkResponse = (ApiResponse) currentJob.callable.call();

                long finish = System.currentTimeMillis();
                TmoLog.d(String.format("%s Finished in %dms ", currentJob.name, (finish - start)));

                Handler handler = mainHandler;

                // The job's own handler is used only when one is set and the observing thread is
                // not the main thread; with observableThread set to the main thread, the main
                // handler is used even if a handler is set.
                if (currentJob.handler != null &&
                    (currentJob.observableThread == null || currentJob.observableThread != Looper.getMainLooper().getThread()))
                {
                    if (currentJob.handler.getLooper() == null)
                    {
                        TmoLog.e("Receiving Looper died before response delivery.");
                        // Skipping here drops the job, so neither onNext nor onError runs.
                        continue;
                    }

                    Thread thread = currentJob.handler.getLooper().getThread();

                    if (thread == null || !thread.isAlive())
                    {
                        TmoLog.e("Receiving thread died before response delivery.");
                        continue;
                    }

                    handler = currentJob.handler;
                }

                handler.sendMessage(message);
            }
            catch (Exception e)
            {
                TmoLog.e(e);
                TmoLog.wtf(e.getMessage());

                // When take itself threw, there is no job to report.
                if (currentJob != null)
                {
                    // Makes handleMessage choose onError; networkResponse is passed as it stands,
                    // possibly null.
                    currentJob.error = true;

                    Message errorMessage = new Message();
                    errorMessage.obj = currentJob;
                    Handler errorHandler = mainHandler;

                    // Same handler choice as the success path, but without the looper liveness
                    // checks.
                    if (currentJob.handler != null &&
                        (currentJob.observableThread == null || currentJob.observableThread != Looper.getMainLooper().getThread()))
                    {
                        errorHandler = currentJob.handler;
                    }

                    errorHandler.sendMessage(errorMessage);
                }
            }
        }
    }

    public void terminate()
    {
        // A worker blocked in take keeps waiting until one more job arrives before it sees the
        // flag.
        running = false;
    }

    /**
     * Delivers finished jobs to their onNext or onError callbacks.
     */

    public static class ResponseHandler extends Handler
    {
        public ResponseHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message message)
        {
            if (message.obj == null || !(message.obj instanceof NetworkJob))
            {
                return;
            }

            NetworkJob job = (NetworkJob) message.obj;

            // A null response counts as failure even without the error flag, so onError then
            // receives null.
            if (job.error || job.networkResponse == null)
            {
                if (job.onError != null)
                {
                    job.onError.accept(job.networkResponse);
                }
            }
            else
            {
                if (job.onNext != null)
                {
                    job.onNext.accept(job.networkResponse);
                }
            }
        }
    }
}
