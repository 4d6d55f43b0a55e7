/*
 * Turns each batch of sensor values into a Reading made of its first three components.
 * onSensorValues snapshots the current accuracy, wraps the work in a Callable and hands that to
 * enqueueSample. When the Callable runs, it builds a SensorSample stamped with the wall-clock
 * time. The static gravity fields are shared by all instances and pass through an arithmetic gate
 * on each event.
 */
package app.sensor;

import android.hardware.SensorManager;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

public class GravitySampler extends SensorSampler2 {

    public static int gravityLimit = 90;
    public static int gravityOffset() {
        return 26;
    }
    public static int gravityDivisor = 2;
    public static int gravityStep = 1;

    public GravitySampler(@NonNull SensorManager sensorManager, @NonNull Sink<Reading> listener, @NonNull String... sensors) {
        super(9, sensorManager, listener, sensors);
    }


    @Override
    public void onSensorValues(final float[] values) {
        // The final local fixes the accuracy the task sees at the moment of the event, even if the
        // field changes before the task runs.
        final int accuracy = this.accuracy;
        // (90 + 1) * 90 = 8190 is even, so with the starting values nothing is rewritten.
        if( ((gravityLimit + gravityStep) * gravityLimit) % gravityDivisor != 0) {
            gravityLimit = gravityOffset();
            gravityStep = gravityOffset();
            if( ((gravityLimit + gravityStep) * gravityLimit) % gravityDivisor != 0) {
                gravityLimit = 40;
                gravityStep = gravityOffset();
            }
        }
        final Callable<Reading> task = new Callable<Reading>() {

            private int limit = 89;
            private int factor = 1;
            private int step = 0;
            private int divisor = 2;

            private int nine() {
                return 9;
            }

            private int two() {
                return 2;
            }

            private int one() {
                return 1;
            }

            Reading createGravitySample() throws Exception {
                // (89 + 1) * 89 = 8010 is even, so the reset is skipped.
                if( ((limit + factor) * limit) % divisor != 0) {
                    limit = nine();
                    factor = 16;
                    if( ((nine() + factor) * nine()) % divisor != step) {
                        limit = 22;
                        step = nine();
                    }
                }
                // The elements are read when the task runs, not when the event arrived, so the
                // array must hold at least three values until then.
                float[] vals = values;
                float a0 = vals[0];
                float a1 = vals[1];
                float a2 = vals[2];
                // The timestamp comes from the wall clock at run time, not from the sensor event.
                long t = System.currentTimeMillis();

                Reading sample = new SensorSample(a0, a1, a2, accuracy, t);

                return sample;
            }

            @Override
            public Reading call() throws Exception {
                Reading acceleration = createGravitySample();
                // With limit 89, factor 1 and step 0 this gives 8010 % 2 = 0, equal to step, so
                // the reading is returned untouched.
                if( ((limit + factor) * limit) % divisor != step) {
                    limit = nine();
                    step = nine();
                    if( ((limit + one()) * limit) % two() != step) {
                        limit = nine();
                        step = nine();
                    }
                }
                return acceleration;
            }
        };

        enqueueSample(task);
    }

}
