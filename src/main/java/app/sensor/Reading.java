package app.sensor;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * One value of the device-signal payload, written as JSON.
 */
public interface Reading {

    void writeValue(JsonWriter writer) throws IOException;
}
