/*
 * Test stand-in: the event collector (collector_config.json queue "analytics", path
 * /EVENT_COLLECTOR).
 * Replaces: the analytics event collector that the app's EventManager posts its event envelopes
 * to. A POST needs a device token that the DAT stand-in issued (X-Dat; 401 otherwise) and a JSON body (400
 * otherwise); the events it carries (the envelope's "events", or the body itself when it is one
 * event) are kept in arrival order. A GET answers with every event kept so far.
 */
package stubs.server.handlers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubs.dat.DatBackend;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public class EventCollectorHandler implements StubHandler {

    private static final List<JSONObject> EVENTS = new ArrayList<>();

    @Override
    public String path() {
        return "/EVENT_COLLECTOR";
    }

    /** The events kept by the handler at the given path, oldest first. */
    public static List<JSONObject> events(String path) {
        synchronized (EVENTS) {
            List<JSONObject> kept = new ArrayList<>();
            for (JSONObject event : EVENTS) {
                if (path.equals(event.optString("_path"))) {
                    kept.add(event);
                }
            }
            return kept;
        }
    }

    public static void clear() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        if ("GET".equals(request.method)) {
            return StubResponse.json(200, new JSONObject().put("events", new JSONArray(events(path()))).toString());
        }
        String dat = request.header("X-Dat");
        if (dat == null || !DatBackend.DAT_POP_KEYS.containsKey(dat)) {
            return StubResponse.json(401, "{\"error\":\"no device token\"}");
        }
        JSONObject body;
        try {
            body = new JSONObject(request.bodyString());
        } catch (Exception e) {
            return StubResponse.json(400, "{\"error\":\"body is not JSON\"}");
        }
        JSONArray events = body.optJSONArray("events");
        synchronized (EVENTS) {
            if (events == null) {
                EVENTS.add(body.put("_path", path()));
            } else {
                for (int i = 0; i < events.length(); i++) {
                    EVENTS.add(events.getJSONObject(i).put("_path", path()));
                }
            }
        }
        return StubResponse.json(200, new JSONObject().put("accepted", events == null ? 1 : events.length()).toString());
    }
}
