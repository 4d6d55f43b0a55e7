/*
 * Test stand-in: the stream service (StreamSessionAPI, POST stream/v1/sessions).
 * Replaces: the service that authorizes a stream and hands out its URL.
 * Keeps every session request it is sent (REQUESTS). For an item in STREAMS (ref id to its length
 * in seconds) it opens a session and answers its id, the stream's URL on this server, the
 * length and the audio tracks AUDIO_TRACKS gives it; an item in REFUSED (ref id to the refusal's error code) gets 403 with that code and a
 * message; any other item 404.
 */
package stubs.server.handlers;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;
import stubs.server.StubServer;

public final class StreamSessionHandler implements StubHandler {

    /** Stream lengths in seconds by ref id. */
    public static final Map<String, Long> STREAMS = new ConcurrentHashMap<>();
    /** Refusal error codes by ref id. */
    public static final Map<String, Integer> REFUSED = new ConcurrentHashMap<>();
    /** Audio tracks (language codes) by ref id. */
    public static final Map<String, List<String>> AUDIO_TRACKS = new ConcurrentHashMap<>();
    /** The session requests as sent. */
    public static final List<JSONObject> REQUESTS = new CopyOnWriteArrayList<>();

    @Override
    public String path() {
        return "/stream/v1/sessions";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        if (!"POST".equals(request.method)) {
            return StubResponse.json(405, "{\"message\":\"POST only\"}");
        }
        JSONObject sent = new JSONObject(request.bodyString());
        REQUESTS.add(sent);
        String refId = sent.optString("ref_id");
        Integer refusal = REFUSED.get(refId);
        if (refusal != null) {
            return StubResponse.json(403, new JSONObject().put("code", refusal)
                    .put("message", "Playback of " + refId + " is not allowed on this account.").toString());
        }
        Long seconds = STREAMS.get(refId);
        if (seconds == null) {
            return StubResponse.json(404, new JSONObject().put("code", 404).put("message", "No stream for " + refId).toString());
        }
        return StubResponse.json(200, new JSONObject().put("session_id", UUID.randomUUID().toString())
                .put("stream_url", StubServer.baseUrl() + "/streams/" + refId + "/master.m3u8")
                .put("duration", seconds).put("audio_tracks", new org.json.JSONArray(AUDIO_TRACKS.getOrDefault(refId, List.of()))).toString());
    }
}
