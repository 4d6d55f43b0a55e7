/*
 * Test stand-in: the content service (ContentAPI, content/v1/{ref_type}/{ref_id} and .../related).
 * Replaces: the content service on the API host (config_host points at the stub server).
 * Answers an item held in CONTENT (ref id -> tile name, the tile as AggregatorHandler serves it)
 * and the items RELATED names for it; 404 for an item it does not hold, 503 for one in UNAVAILABLE.
 */
package stubs.server.handlers;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public final class ContentHandler implements StubHandler {

    private static final Gson GSON = new Gson();
    private static final String PREFIX = "/content/v1/";

    /** Tile names by ref id. */
    public static final Map<String, String> CONTENT = new ConcurrentHashMap<>();

    /** Related tile names by ref id. */
    public static final Map<String, List<String>> RELATED = new ConcurrentHashMap<>();

    /** Ref ids whose item the service fails to give (503). */
    public static final java.util.Set<String> UNAVAILABLE = ConcurrentHashMap.newKeySet();

    @Override
    public String path() {
        return PREFIX;
    }

    @Override
    public StubResponse handle(StubRequest request) {
        String[] parts = request.path.substring(PREFIX.length()).split("/");
        if (parts.length >= 2 && UNAVAILABLE.contains(parts[1])) {
            return StubResponse.json(503, "{\"error\":\"unavailable\"}");
        }
        String name = parts.length >= 2 ? CONTENT.get(parts[1]) : null;
        if (name == null || parts.length > 3 || (parts.length == 3 && !parts[2].equals("related"))) {
            return StubResponse.json(404, "{\"error\":\"no content " + request.path + "\"}");
        }
        if (parts.length == 2) {
            return StubResponse.json(200, GSON.toJson(AggregatorHandler.tile(name)));
        }
        List<Map<String, Object>> tiles = new ArrayList<>();
        for (String related : RELATED.getOrDefault(parts[1], List.of())) {
            tiles.add(AggregatorHandler.tile(related));
        }
        return StubResponse.json(200, GSON.toJson(Map.of("tiles", tiles)));
    }
}
