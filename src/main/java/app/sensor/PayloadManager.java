/*
 * Gathers the device-signal payload. Four samplers push their readings through one sink into a
 * shared concurrent queue, and a script web view runs the config's kernel with a bridge that
 * writes into the payload store. The constructor starts the samplers before it builds the web
 * view. Pause and resume unregister and re-register all four samplers, and getHeaders reads
 * whatever the bridge has stored.
 */
package app.sensor;

import android.content.Context;
import android.hardware.SensorManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;

import app.bridge.JsBridge;
import net.payload.PayloadStore;

/**
 * The device-signal payload: the samplers queue their readings, and the config's script runs in
 * a web view with the JavaScript bridge, through which it pushes the guard's headers.
 */
public class PayloadManager {

    private final PayloadStore payloadStore = new PayloadStore();
    /**
     * The samplers add from their executor thread, so the queue must allow other threads to read
     * it at the same time.
     */
    private final Queue<Reading> readings = new ConcurrentLinkedQueue<>();
    private final List<SensorSampler2> samplers;
    private final ScriptWebView scriptWebView;

    public PayloadManager(ConfigManager configManager, ReceiverRegistrar receiverRegistrar, Context context) {
        SensorManager sensorManager = ByteUtils.getSensorManager(context);
        Sink<Reading> sink = readings::add;
        samplers = Arrays.asList(new SensorSampler3(sensorManager, sink), new SensorSampler(sensorManager, sink),
                new GravitySampler(sensorManager, sink), new GyroscopeSensor(sensorManager, sink));
        resume();
        scriptWebView = new ScriptWebView(context, configManager.getConfig2().getKernel(),
                new JsBridge(payloadStore, new CallbackHandler()));
    }

    /** Completes with the script page's load result. */
    public Future<ScriptWebView.LoadResult> getWatcherFuture() {
        return scriptWebView.getLoadFuture();
    }

    public Map<String, String> getHeaders(boolean withBody) {
        return payloadStore.getHeaders(withBody);
    }

    public Queue<Reading> getReadings() {
        return readings;
    }

    public void resume() {
        // The result of start is ignored, so a sensor type the device lacks simply adds nothing to
        // the queue.
        for (SensorSampler2 sampler : samplers) {
            sampler.start();
        }
    }

    public void pause() {
        for (SensorSampler2 sampler : samplers) {
            sampler.stop();
        }
    }
}
