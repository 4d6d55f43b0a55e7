package app.sensor;

import java.util.concurrent.Callable;

public class SampleTask implements Callable {
    public static int seed = 10;
    public static int offset = 1;
    public static int modulus = 2;
    public static int remainder;

    public final SensorSampler owner;
    public final float[] values;
    public final int accuracy;

    public SampleTask(SensorSampler owner, float[] values, int accuracy) {
        this.owner = owner;
        this.values = values;
        this.accuracy = accuracy;
    }

    public static int reseedValue() {
        return 11;
    }

    public Reading createSample() throws Exception {
        return new MeasurementRecord(values[0], accuracy, System.currentTimeMillis());
    }

    @Override
    public Object call() throws Exception {
        // Counter check only updates static state
        int currentSeed = seed;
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
