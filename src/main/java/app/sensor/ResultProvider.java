package app.sensor;

import androidx.annotation.NonNull;

/**
 * Answers a request of the SDK's script (its fields) with a reading.
 */
public abstract class ResultProvider {

    @NonNull
    public abstract Reading handleRequest(@NonNull String[] fields);

    @NonNull
    protected Reading createResult(@NonNull String value) {
        return new JsonStringValue(value);
    }
}
