package app.net.request;

import android.os.Handler;

import java.util.concurrent.Callable;

/**
 * Network Job
 */

public class NetworkJob implements Comparable<NetworkJob>
{
    public boolean error = false;
    public int priority = 2000;
    public String name = NetworkJob.class.getSimpleName();

    public Callable callable;
    public ApiResponse networkResponse = null;

    public Consumer onNext;
    public Consumer onError;

    public Thread observableThread;
    public Handler handler = null;

    /**
     * Run Job
     */

    public void runJob()
    {
    }

    @Override
    public int compareTo(NetworkJob other)
    {
        // The executor's queue takes the least element, so a larger priority must compare as
        // less: a job at 3000 (high) runs before the default 2000, and 1000 (low) after it.
        return other.priority - this.priority;
    }
}
