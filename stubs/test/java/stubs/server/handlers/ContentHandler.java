/*
 * Test stand-in: the content service (ContentAPI, content/v1/{ref_type}/{ref_id}, .../related and
 * content/v1/shared_ref/{shared_id}/assets).
 * Replaces: the content service on the API host (config_host points at the stub server).
 * Answers an item held in CONTENT (ref id -> tile name, the tile as AggregatorHandler serves it)
 * and the items RELATED names for it, and the asset tiles ASSETS names for a shared id (their
 * "offer_id" attribute, where AggregatorHandler.ATTRIBUTES gives one, names the offer that covers
 * them); 404 for an item it does not hold, 503 for one in UNAVAILABLE.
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

    /** Asset tile names by shared id. */
    public static final Map<String, List<String>> ASSETS = new ConcurrentHashMap<>();

    /** Ref ids whose item the service fails to give (503). */
    public static final java.util.Set<String> UNAVAILABLE = ConcurrentHashMap.newKeySet();

    @Override
    public String path() {
        return PREFIX;
    }

    @Override
    public StubResponse handle(StubRequest request) {
        String[] parts = request.path.substring(PREFIX.length()).split("/");
        if (parts.length == 3 && parts[0].equals("shared_ref") && parts[2].equals("assets") && ASSETS.containsKey(parts[1])) {
            return tiles(ASSETS.get(parts[1]));
        }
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
        return tiles(RELATED.getOrDefault(parts[1], List.of()));
    }

    private static StubResponse tiles(List<String> names) {
        List<Map<String, Object>> tiles = new ArrayList<>();
        for (String name : names) {
            tiles.add(AggregatorHandler.tile(name));
        }
        return StubResponse.json(200, GSON.toJson(Map.of("tiles", tiles)));
    }
}
