/*
 * Keeps the app config current. start marks the tracker started and queues a fetch, and onResume
 * queues another only once start has run. Every fetch runs on one private single-thread executor,
 * so fetches never overlap and finish in the order they were queued. Each reads the update URL,
 * loads the response body into the config manager and broadcasts success, or logs the error and
 * broadcasts failure.
 */
package sysutil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.ConfigEvents;
import app.http.AppCore;
import app.net.http.ResponseFetcher;
import app.sensor.ConfigManager;
import app.sensor.PayloadManager;
import okhttp3.Response;

/**
 * Once started, fetches the config from its update URL, now and each time the app comes back to
 * the front, applies it, and broadcasts whether the update failed or succeeded.
 */
public class ResumeTracker {

    private final ConfigManager configManager;
    private final ResponseFetcher fetcher;
    private final LocalBroadcastManager broadcastManager;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean started;

    public ResumeTracker(ConfigManager configManager, PayloadManager payloadManager, ResponseFetcher fetcher,
                         AppCore.AppListener listener, LocalBroadcastManager broadcastManager) {
        this.configManager = configManager;
        this.fetcher = fetcher;
        this.broadcastManager = broadcastManager;
    }

    public void start() {
        started = true;
        executor.execute(this::fetchUpdate);
    }

    public void onResume() {
        if (started) {
            executor.execute(this::fetchUpdate);
        }
    }

    private void fetchUpdate() {
        // With no update URL the fetch ends here, and neither success nor failure is broadcast.
        String url = configManager.getConfig2().getUpdateURL();
        if (url == null) {
            return;
        }
        // try-with-resources closes the response on every path, including the exception thrown
        // just below.
        try (Response response = fetcher.fetch(url, null, Collections.emptyMap())) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new java.io.IOException("config update: HTTP " + response.code());
            }
            configManager.loadFromJson(response.body().string());
            broadcastManager.sendBroadcast(ConfigEvents.configUpdateSucceeded);
        } catch (Exception e) {
            FileHelper.log("ResumeTracker", e.toString());
            broadcastManager.sendBroadcast(ConfigEvents.configUpdateFailed);
        }
    }
}
