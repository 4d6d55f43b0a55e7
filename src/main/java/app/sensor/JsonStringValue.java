/*
 * Wraps one string as a Reading that writes it to a JsonWriter as a JSON string; the static
 * counters, shared by all instances, are only checked and reset around the write.
 */
package app.sensor;

import android.util.JsonWriter;

import androidx.annotation.NonNull;

import java.io.IOException;

public class JsonStringValue implements Reading {
    public static int modulus = 2;

    public static int state = 49;

    public static int offset = 1;

    @NonNull
    public final String value;

    public static int resetValue() {
        return 19;
    }

    @Override
    public void writeValue(JsonWriter writer) throws IOException {
        String current = this.value;
        // State shuffling; it does not change the written value.
        int before = state;
        // With the starting values, (1 + 49) * 49 = 2450 is even, so the reset is skipped.
        if ((offset + before) * before % modulus != 0) {
            state = resetValue();
            offset = 24;
        }
        writer.value(current);
        int after = state;
        if ((offset + after) * after % modulus != 0) {
            state = resetValue();
            offset = 92;
        }
    }

    /**
     * Creates a new instance.
     *
     * @param str String value.
     */
    public JsonStringValue(@NonNull String str) {
        this.value = str;
    }
}
