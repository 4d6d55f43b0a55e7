/*
 * Test stand-in: the content aggregator's tile lists (AggregatorAPI, aggregator/v2/screens/{screen}/tiles).
 * Replaces: the aggregator service on the API host (config_host points at the stub server).
 * Answers the tiles held for the screen (none by default), PAGE_SIZE per page, with next_page
 * set while more follow. A tile's attributes (ATTRIBUTES, by tile name) go out as its ref_type
 * and extended metadata attributes.
 */
package stubs.server.handlers;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public final class AggregatorHandler implements StubHandler {

    private static final Gson GSON = new Gson();
    private static final String PREFIX = "/aggregator/v2/screens/";
    static final int PAGE_SIZE = 20;

    /** Tile names by screen ("featured-screen" ...). */
    public static final Map<String, List<String>> SCREENS = new ConcurrentHashMap<>();

    /** Attributes by tile name ("template", "screen", "ref_id", "image_logo" ...); "ref_type" is the tile's own field. */
    public static final Map<String, Map<String, String>> ATTRIBUTES = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return PREFIX;
    }

    @Override
    public StubResponse handle(StubRequest request) {
        String[] parts = request.path.substring(PREFIX.length()).split("/");
        if (parts.length != 2 || !parts[1].equals("tiles")) {
            return StubResponse.json(404, "{\"error\":\"no aggregator endpoint " + request.path + "\"}");
        }
        List<String> names = SCREENS.getOrDefault(parts[0], new ArrayList<>());
        int page = Math.max(1, Integer.parseInt(request.query.getOrDefault("page", "1")));
        int from = Math.min(names.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(names.size(), from + PAGE_SIZE);
        List<Map<String, Object>> tiles = new ArrayList<>();
        for (String name : names.subList(from, to)) {
            tiles.add(tile(name));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("tiles", tiles);
        if (to < names.size()) {
            body.put("next_page", page + 1);
        }
        return StubResponse.json(200, GSON.toJson(body));
    }

    /** The tile of this name, with its attributes. */
    static Map<String, Object> tile(String name) {
        Map<String, Object> tile = new LinkedHashMap<>();
        tile.put("name", name);
        List<Map<String, String>> attributes = new ArrayList<>();
        ATTRIBUTES.getOrDefault(name, Map.of()).forEach((key, value) -> {
            if (key.equals("ref_type")) {
                tile.put("ref_type", value);
            } else {
                attributes.add(Map.of("key", key, "value", value));
            }
        });
        tile.put("extended_metadata_attributes", attributes);
        return tile;
    }
}
