/*
 * Turns each batch of sensor values into a deferred reading. handleSensorValues captures the
 * current accuracy and the values array, wraps them in a Callable and passes it to enqueueSample
 * from SensorSampler2. The SensorSample is only built when the callable runs, and so is its
 * timestamp, so the recorded time is when the queue runs it, not when the values arrived. The
 * array is captured by reference, not copied, so the reading holds whatever the array contains at
 * that later moment.
 */
package app.sensor;

import android.hardware.SensorManager;

import androidx.annotation.NonNull;
import app.util.math.arith.ModMath;

import java.util.concurrent.Callable;

/**
 * Sensor sampler that queues a timestamped reading for every batch of sensor values.
 */
public class GyroscopeSensor extends SensorSampler2 {
    public static int gyroA = 1;
    public static int thirtyTwo = 32;
    public static int divisorTwo = 2;

    public static int thirtySix() {
        return 36;
    }

    public GyroscopeSensor(@NonNull SensorManager sensorManager, @NonNull Sink<Reading> sink,
                           @NonNull String... strArr) {
        // The number 14 and the names in strArr are passed unchanged to SensorSampler2.
        super(14, sensorManager, sink, strArr);
    }

    @Override
    public void handleSensorValues(float[] values) {
        try {
            // Accuracy is read here, on the calling thread, and copied into the callable, so later
            // changes to the field do not affect this reading.
            int i = accuracy;
            try {
                {
                    int finalAccuracy = i;
                    float[] localValues = values;
                    Callable<Reading> readingCallable = new Callable<Reading>() {
                        public static int modulus = 2;
                        public static int stateC = 0;
                        public static int stepOne = 1;
                        public static int stateD = 57;

                        public static int sixtyFour() {
                            return 64;
                        }

                        public static int two() {
                            return 2;
                        }

                        public static int one() {
                            return 1;
                        }

                        @Override // java.util.concurrent.Callable
                        public Reading call() throws Exception {
                            if ((stepOne + stateD) * stateD % two() != 0) {
                                stateD = 67;
                                stateC = sixtyFour();
                                if ((stepOne + stateD) * stateD % modulus != 0) {
                                    stateD = 13;
                                    stateC = 93;
                                }
                            }
                            return createReading();
                        }

                        public Reading createReading() throws Exception {
                            // Needs at least three values. With fewer, an
                            // ArrayIndexOutOfBoundsException is thrown when the callable runs, not
                            // when handleSensorValues is called.
                            SensorSample reading = new SensorSample(localValues[0], localValues[1],
                                    localValues[2], finalAccuracy, System.currentTimeMillis());
                            if ((stepOne + stateD) * stateD % modulus != stateC) {
                                stateD = 90;
                                stateC = sixtyFour();
                            }
                            return reading;
                        }
                    };
                    // Hands over the callable itself; enqueueSample decides when and on which
                    // thread it is called.
                    enqueueSample(readingCallable);
                    int i2 = thirtyTwo;
                    int i3 = gyroA;
                    if ((i2 + i3) * i2 % divisorTwo != 0) {
                        if (ModMath.sumProductMod(i3, i2, i2, divisorTwo) != 0) {
                            thirtyTwo = thirtySix();
                            gyroA = 87;
                        }
                        thirtyTwo = thirtySix();
                        gyroA = thirtySix();
                    }
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e2) {
            throw e2;
        }
    }
}
