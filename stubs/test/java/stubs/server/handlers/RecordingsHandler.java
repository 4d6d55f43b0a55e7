/*
 * Test stand-in: the recording (DVR) API (RecordingApi, RecordingDataApi: dvr/v1/series_recordings,
 * dvr/v1/series_recordings/{series_id}[/episodes], dvr/v1/devices/{device_id}/recordings).
 * Replaces: the cloud DVR service.
 * Keeps, per account, the series recordings it is sent (SERIES: series id to the request as sent)
 * and each device's recordings (RECORDINGS, which a test fills as the DVR would have recorded
 * them). A cancel removes the series recording; on a series it does not hold it answers one error a
 * channel. Every call needs a bearer that IdmAuthHandler issued (401 otherwise).
 */
package stubs.server.handlers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public final class RecordingsHandler implements StubHandler {

    private static final String PREFIX = "/dvr/v1/";
    /** The series recordings by account, then series id. */
    public static final Map<String, Map<String, JSONObject>> SERIES = new ConcurrentHashMap<>();
    /** The recordings by account, then device id. */
    public static final Map<String, Map<String, List<JSONObject>>> RECORDINGS = new ConcurrentHashMap<>();

    /** Puts a recording on an account's device, as the DVR records it. */
    public static void record(String account, String deviceId, JSONObject recording) {
        RECORDINGS.computeIfAbsent(account, a -> new ConcurrentHashMap<>())
                .computeIfAbsent(deviceId, d -> new CopyOnWriteArrayList<>()).add(recording);
    }

    @Override
    public String path() {
        return PREFIX;
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        String account = CoreApiHandler.account(request);
        if (account == null) {
            return StubResponse.json(401, "{\"error\":\"not signed in\"}");
        }
        String[] parts = request.path.substring(PREFIX.length()).split("/");
        Map<String, JSONObject> series = SERIES.computeIfAbsent(account, a -> new ConcurrentHashMap<>());
        Map<String, List<JSONObject>> devices = RECORDINGS.computeIfAbsent(account, a -> new ConcurrentHashMap<>());
        if (parts[0].equals("series_recordings")) {
            if (parts.length == 1 && "POST".equals(request.method)) {
                JSONObject sent = new JSONObject(request.bodyString());
                String seriesId = sent.getString("series_id");
                series.put(seriesId, sent);
                return StubResponse.json(200, new JSONObject().put("series_id", seriesId)
                        .put("devices", sent.optJSONArray("devices")).toString());
            }
            if (parts.length == 2 && "DELETE".equals(request.method)) {
                JSONArray errors = new JSONArray();
                if (series.remove(parts[1]) == null) {
                    for (String channel : request.query.getOrDefault("channel_ids", "").split(",")) {
                        errors.put("no series recording " + parts[1] + " on " + channel);
                    }
                }
                return StubResponse.json(200, new JSONObject().put("errors", errors).toString());
            }
            if (parts.length == 3 && parts[2].equals("episodes") && "GET".equals(request.method)) {
                JSONArray episodes = new JSONArray();
                for (List<JSONObject> recordings : devices.values()) {
                    for (JSONObject recording : recordings) {
                        if (parts[1].equals(recording.optString("series_id"))) {
                            episodes.put(recording);
                        }
                    }
                }
                return StubResponse.json(200, new JSONObject().put("recording", episodes).toString());
            }
        }
        if (parts.length == 3 && parts[0].equals("devices") && parts[2].equals("recordings") && "GET".equals(request.method)) {
            JSONArray recordings = new JSONArray(devices.getOrDefault(parts[1], List.of()));
            return StubResponse.json(200, new JSONObject().put("recording", recordings).toString());
        }
        return StubResponse.json(404, "{\"error\":\"not found\"}");
    }
}
