package telemetry.envelope;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import collector.envelope.EventBatch;

import app.events.storage.EventReference;
import app.net.request.ConnectionSdk;

import java.util.Date;
import java.util.List;

/**
 * Wraps stored events in one envelope for the event collector: the envelope header (time of
 * sending, client version) with the events as they were stored.
 */
public final class EnvelopeBuilder {

    private EnvelopeBuilder() {
    }

    public static String createEnvelopeForEvents(Gson gson, List<EventReference> events) {
        EventBatch batch = new EventBatch();
        batch.setTimestamp(new Date());
        batch.setClientVersion(ConnectionSdk.getApplicationVersionName());
        JsonObject envelope = gson.toJsonTree(batch).getAsJsonObject();
        // Each event keeps the JSON it was stored with, so no field of an event subclass is lost.
        JsonArray array = new JsonArray();
        for (EventReference event : events) {
            array.add(JsonParser.parseString(event.jsonStr));
        }
        envelope.add("events", array);
        return gson.toJson(envelope);
    }
}
