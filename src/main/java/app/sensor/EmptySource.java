package app.sensor;

import android.util.JsonWriter;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * The reading of a request that has no answer: written as null, with the reason kept.
 */
public class EmptySource implements Reading {

    @NonNull
    public final String message;

    public EmptySource(@NonNull String message) {
        this.message = message;
    }

    @Override
    public void writeValue(JsonWriter writer) throws IOException {
        writer.nullValue();
    }
}
