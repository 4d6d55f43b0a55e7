/*
 * Holds one single-value reading and writes it into the payload as a JSON array of value, accuracy
 * and time stamp.
 */
package app.sensor;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * A single-value sensor reading (proximity) with its accuracy and time stamp.
 */
public class MeasurementRecord implements Reading {

    public final float value;
    public final int accuracy;
    public final long timestamp;

    public MeasurementRecord(float value, int accuracy, long timestamp) {
        this.value = value;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
    }

    @Override
    public void writeValue(JsonWriter writer) throws IOException {
        // A reading of 5.0 with accuracy 3 at time 1000 writes as [5.0,3,1000]; the array has no
        // keys, so position alone names each field.
        writer.beginArray().value(value).value(accuracy).value(timestamp).endArray();
    }
}
