/*
 * Holds one three-axis reading and writes it into the payload as a JSON array of x, y, z, accuracy
 * and time stamp.
 */
package app.sensor;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * A three-axis sensor reading (acceleration, gravity, rotation) with its accuracy and time stamp.
 */
public class SensorSample implements Reading {

    public final float x;
    public final float y;
    public final float z;
    public final int accuracy;
    public final long timestamp;

    public SensorSample(float x, float y, float z, int accuracy, long timestamp) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
    }

    @Override
    public void writeValue(JsonWriter writer) throws IOException {
        // Values 0.5, 9.5 and -1.5 with accuracy 3 at time 1000 write as [0.5,9.5,-1.5,3,1000],
        // and position alone names each field.
        writer.beginArray().value(x).value(y).value(z).value(accuracy).value(timestamp).endArray();
    }
}
