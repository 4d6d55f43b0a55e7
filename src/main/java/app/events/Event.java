/*
 * An event holds a fixed name and an optional EventData payload that receivers fetch by type; a
 * null payload means the event has no data.
 */
package app.events;

import androidx.annotation.NonNull;

public final class Event {

    private final String name;
    private final EventData data;

    public Event(@NonNull String name) {
        this(name, null);
    }

    public Event(@NonNull String name, EventData data) {
        this.name = name;
        this.data = data;
    }

    /**
     * Returns null when there is no data. Throws ClassCastException when the payload is not a T.
     */
    public <T extends EventData> T getData(@NonNull final Class<T> type) {
        return type.cast(data);
    }

    public String getName() {
        return name;
    }

    public boolean hasData() {
        return data != null;
    }

    /**
     * Exact name match; a null eventName gives false.
     */
    public boolean isEvent(String eventName) {
        return this.getName().equals(eventName);
    }

    @Override
    public String toString() {
        if (hasData()) {
            return getName() + ":" + " " + data;
        } else {
            return getName();
        }
    }
}
