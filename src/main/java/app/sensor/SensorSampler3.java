/*
 * Forwards each batch of sensor values, with a snapshot of the current accuracy, to enqueueSample
 * as a SampleTask, after running the shared static gate fields through two arithmetic checks.
 */
package app.sensor;

import android.hardware.SensorManager;

import androidx.annotation.NonNull;

public class SensorSampler3 extends SensorSampler2 {

    public static int sampleDivisor() {
        return 2;
    }

    public static int gateFactor = 1;
    public static int gateLimit = 30;
    public static int gateDivisor = 2;
    public static int gateValue = 0;

    public SensorSampler3(@NonNull SensorManager sensorManager, Sink<Reading> listener, @NonNull String... sensors) {
        super(1, sensorManager, listener, sensors);
    }

    @Override
    public void onSensorValues(final float[] values) {
        final int limit = gateLimit;
        if( ((gateLimit + gateFactor) * gateLimit) % sampleDivisor() != 0) {
            gateLimit = 92;
            gateValue = 95;
        }

        // limit holds gateLimit from before the first check. With 30, the product 31 * 30 = 930
        // leaves 0, so both checks leave the fields unchanged.
        if(((limit + gateFactor) * gateLimit) % gateDivisor != gateValue) {
            gateLimit = 19;
            gateValue = 67;
        }

        final int accuracy = super.accuracy;
        enqueueSample(new SampleTask(this, values, accuracy));
    }

}
