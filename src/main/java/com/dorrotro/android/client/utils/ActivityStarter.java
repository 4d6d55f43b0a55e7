package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Starts a helper activity from a background thread and waits for the result it reports. The
 * request is found again from the activity's intent, which carries its id, so a recreated
 * activity reattaches to the same request. State: New until the activity calls setActivity,
 * Started until it calls setResult, Completed after that; the first result wins.
 */
public final class ActivityStarter {

    public enum State {
        New,
        Started,
        Completed
    }

    private static final String TAG = ActivityStarter.class.getSimpleName();
    private static final String EXTRA_REQUEST_ID = "com.dorrotro.ActivityStarter.requestId";
    private static final AtomicLong nextId = new AtomicLong(1);
    private static final Map<Long, Request> requests = new ConcurrentHashMap<>();

    private static final class Request {
        final Object inData;
        final Semaphore done = new Semaphore(0);
        volatile State state = State.New;
        volatile Object result;
        volatile Activity activity;
        volatile long deadline;
        final long timeoutMs;

        Request(Object inData, long timeoutMs) {
            this.inData = inData;
            this.timeoutMs = timeoutMs;
            this.deadline = System.currentTimeMillis() + timeoutMs;
        }
    }

    private ActivityStarter() {
    }

    private static Request find(Intent intent) {
        long id = intent == null ? 0 : intent.getLongExtra(EXTRA_REQUEST_ID, 0);
        return id == 0 ? null : requests.get(id);
    }

    /**
     * Starts the activity and blocks until it reports a result or the timeout ends (0 waits without
     * limit). Must not run on the main thread, where the activity itself runs.
     *
     * @return the reported result, or null on timeout
     */
    public static Object startActivityForResult(Context context, Intent intent, Object inData, long timeoutMs) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("startActivityForResult must not be called on the main thread");
        }
        long id = nextId.getAndIncrement();
        Request request = new Request(inData, timeoutMs);
        requests.put(id, request);
        intent.putExtra(EXTRA_REQUEST_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            if (timeoutMs <= 0) {
                request.done.acquire();
            } else {
                long left;
                while ((left = request.deadline - System.currentTimeMillis()) > 0) {
                    if (request.done.tryAcquire(left, TimeUnit.MILLISECONDS)) {
                        break;
                    }
                }
                synchronized (request) {
                    if (request.state != State.Completed) {
                        Logger.w(TAG, "Activity timed out: " + intent.getComponent());
                        request.state = State.Completed;
                        Activity activity = request.activity;
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            request.state = State.Completed;
        } finally {
            requests.remove(id);
        }
        return request.result;
    }

    /** An intent of no known request (its waiter is gone) reads as Completed. */
    public static State getState(Intent intent) {
        Request request = find(intent);
        return request == null ? State.Completed : request.state;
    }

    public static void setActivity(Activity activity, Intent intent) {
        Request request = find(intent);
        if (request == null) {
            return;
        }
        synchronized (request) {
            if (request.state != State.Completed) {
                request.activity = activity;
                request.state = State.Started;
            } else {
                activity.finish();
            }
        }
    }

    public static void setResult(Intent intent, Object result) {
        Request request = find(intent);
        if (request == null) {
            return;
        }
        synchronized (request) {
            if (request.state == State.Completed) {
                return;
            }
            request.result = result;
            request.state = State.Completed;
        }
        request.done.release();
    }

    public static Object getIncomingData(Intent intent) {
        Request request = find(intent);
        return request == null ? null : request.inData;
    }

    /** Gives the waiter its whole timeout again from now. */
    public static void resetTimeout(Intent intent) {
        Request request = find(intent);
        if (request != null) {
            request.deadline = System.currentTimeMillis() + request.timeoutMs;
        }
    }
}
