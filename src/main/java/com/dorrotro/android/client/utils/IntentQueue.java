package com.dorrotro.android.client.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the UAF intent requests one after another on one background thread, and counts the
 * requests that are started and not yet finished.
 */
public final class IntentQueue {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final AtomicInteger pending = new AtomicInteger(0);

    private IntentQueue() {
    }

    public static Executor getExecutor() {
        return executor;
    }

    public static void startRequest() {
        Logger.d("IntentQueue", "Pending requests: " + pending.incrementAndGet());
    }

    public static void finishRequest() {
        Logger.d("IntentQueue", "Pending requests: " + pending.decrementAndGet());
    }
}
