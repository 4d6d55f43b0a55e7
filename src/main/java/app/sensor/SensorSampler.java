/*
 * Wraps each batch of sensor values, with the current accuracy field, in a SampleTask and enqueues
 * it; the constructor passes manager, queue and sensor names to SensorSampler2 along with 8.
 */
package app.sensor;

import android.hardware.SensorManager;

import androidx.annotation.NonNull;

public class SensorSampler extends SensorSampler2 {

    public static int remainder;
    public static int offset = 1;
    public static int modulus = 2;
    public static int seed = 33;

    public SensorSampler(@NonNull SensorManager manager,
                         @NonNull Sink<Reading> queue,
                         @NonNull String... sensors) {
        super(8, manager, queue, sensors);
    }

    public static int reseedValue() {
        return 55;
    }

    @Override
    public void onSensorValues(float[] values) {
        int currentAccuracy = this.accuracy;
        SampleTask task = new SampleTask(this, values, currentAccuracy);
        enqueueSample(task);

        // Counter check only updates static state
        int currentSeed = seed;
        // Seed 33 and offset 1 give 34 × 33 = 1122, 1122 % 2 = 0, so the method returns without
        // touching seed or offset.
        int check = (offset + currentSeed) * currentSeed % modulus;
        if (check == 0) {
            return;
        }
        seed = 71;
        offset = 8;
    }
}
