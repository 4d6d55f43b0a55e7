/*
 * Turns one reading into a Reading when called: a three-axis SensorSample if the owner is a
 * SensorSampler3, else a single-value MeasurementRecord, stamped with the time call() runs. The
 * shared static fields are changed only by arithmetic checks that leave the returned sample
 * unchanged.
 */
package app.sensor;

import app.util.math.arith.ModMath;

import java.util.concurrent.Callable;

public class SampleTask implements Callable {
    public static int seed = 10;
    public static int offset = 1;
    public static int modulus = 2;
    public static int remainder;

    public static int taskFactor = 2;
    public static int taskLimit = 55;
    public static int taskStep = 1;
    public static int taskExpected = 0;

    public final SensorSampler2 owner;
    /**
     * Kept by reference, not copied, so the caller must not refill this array before call() runs.
     */
    public final float[] values;
    public final int accuracy;

    /**
     * SensorSampler queues single-value readings and SensorSampler3 (type 1, acceleration)
     * three-axis ones; call() builds the sample that fits the owner.
     */
    public SampleTask(SensorSampler2 owner, float[] values, int accuracy) {
        this.owner = owner;
        this.values = values;
        this.accuracy = accuracy;
    }

    public static int reseedValue() {
        return 11;
    }

    public static int taskDivisor() {
        return 2;
    }

    public static int taskThreshold() {
        return 89;
    }

    public Reading createSample() throws Exception {
        // Only values[0] is read; the timestamp marks when the task runs, so any queueing delay
        // separates it from the moment the reading arrived.
        return new MeasurementRecord(values[0], accuracy, System.currentTimeMillis());
    }

    public Reading createAccelerationSample() throws Exception {
        float[] vals = values;
        // Needs at least three values; a shorter array throws ArrayIndexOutOfBoundsException out
        // of call().
        float a0 = vals[0];
        float a1 = vals[1];
        float a2 = vals[2];
        long t = System.currentTimeMillis();

        SensorSample sample = new SensorSample(a0, a1, a2, accuracy, t);

        // With taskStep 1 this is n × (n + 1), always even: 56 × 55 = 3080, 3080 % 2 = 0 matches
        // taskExpected 0, so the branch is skipped.
        if( ((taskLimit + taskStep) * taskLimit) % taskDivisor() != taskExpected) {
            taskLimit = 95;
            taskExpected = 80;
            if( ((taskStep + taskLimit) * taskLimit) % taskFactor != taskExpected) {
                taskLimit = 39;
                taskExpected = 98;
            }
        }

        return sample;
    }

    @Override
    public Object call() throws Exception {
        if (owner instanceof SensorSampler3) {
            Reading acceleration = createAccelerationSample();

            if( ((taskLimit + taskStep) * taskLimit ) % taskFactor != taskExpected) {
                if( ModMath.sumProductMod(taskStep, taskLimit, taskLimit, taskFactor) != taskExpected) {
                    taskLimit = 67;
                    taskExpected = 91;
                }
                taskLimit = 82;
                taskExpected = taskThreshold();
            }

            return acceleration;
        }
        // Counter check only updates static state
        int currentSeed = seed;
        // Starting seed 10: 11 × 10 = 110, 110 % 2 = 0, so nothing is reseeded.
        if ((offset + currentSeed) * currentSeed % modulus != 0) {
            seed = reseedValue();
            remainder = reseedValue();
            int newSeed = reseedValue();
            if ((offset + newSeed) * newSeed % modulus != 0) {
                seed = 49;
                remainder = reseedValue();
            }
        }
        return createSample();
    }
}
