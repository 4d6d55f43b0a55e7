package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens to one sensor type; each event's values go to onSensorValues, whose sampler queues a
 * task that builds the reading, and the reading goes to the sink.
 */
public abstract class SensorSampler2 implements SensorEventListener {

    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    private final int type;
    private final SensorManager sensorManager;
    private final Sink<Reading> sink;
    protected int accuracy;

    public SensorSampler2(int type, @NonNull SensorManager sensorManager, @NonNull Sink<Reading> sink,
                          @NonNull String... sensors) {
        this.type = type;
        this.sensorManager = sensorManager;
        this.sink = sink;
    }

    /** Starts listening; false when the device has no sensor of this type. */
    public boolean start() {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        return sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        onSensorValues(event.values);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        this.accuracy = accuracy;
    }

    public void onSensorValues(float[] values) {
        handleSensorValues(values);
    }

    public void handleSensorValues(float[] values) {
    }

    protected void enqueueSample(final Callable<Reading> task) {
        QUEUE.execute(() -> {
            try {
                sink.put(task.call());
            } catch (Exception e) {
                sysutil.FileHelper.log("SensorSampler", e.toString());
            }
        });
    }
}
