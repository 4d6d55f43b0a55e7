/*
 * Test stand-in: the guide API (GuideAPI): the channel search per region, the content search, the
 * popularity recommendations and the programs of channels over a time window.
 * Replaces: the guide server on the API host (config_host points at the stub server).
 * It answers from what tests put here (nothing by default): the channels of each region, found by
 * the search with ref_types=channel and regions=<region>, sorted by channel number, PAGE_SIZE hits
 * a page from offset; the content items, found by the search with other ref_types: those of the
 * asked types whose fields match every asked parameter that names one of their fields (a
 * comma-separated value matches any of its parts), sorted by sort_by/sort_direction, limit a page
 * from offset; the popular ones among them, in order of POPULAR; and the programs, of which guide/programs answers those of the asked channels
 * that overlap [start, start + duration), or those of the asked program ids.
 */
package stubs.server.handlers;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public final class GuideHandler implements StubHandler {

    private static final Gson GSON = new Gson();
    static final int PAGE_SIZE = 20;

    /** Channels by region: each a map of the channel's fields (id, name, channel_number ...). */
    public static final Map<String, List<Map<String, Object>>> CHANNELS = new ConcurrentHashMap<>();
    /** Programs: each a map of id, channel_id, title, start_time and end_time (seconds). */
    public static final List<Map<String, Object>> PROGRAMS = new CopyOnWriteArrayList<>();
    /** Content items (movies, shows ...): each a map of ref_id, ref_type, title and their other fields. */
    public static final List<Map<String, Object>> CONTENT = new CopyOnWriteArrayList<>();
    /** The ref ids of the popular content items, most popular first. */
    public static final List<String> POPULAR = new CopyOnWriteArrayList<>();

    public static void reset() {
        CHANNELS.clear();
        PROGRAMS.clear();
        CONTENT.clear();
        POPULAR.clear();
    }

    @Override
    public String path() {
        return "/guide/";
    }

    @Override
    public StubResponse handle(StubRequest request) {
        switch (request.path) {
            case "/guide/search":
                return search(request.query);
            case "/guide/programs":
                return programs(request.query);
            case "/guide/recommendations/popular":
                return popular(request.query);
            default:
                return StubResponse.json(404, "{\"error\":\"no guide endpoint " + request.path + "\"}");
        }
    }

    private static StubResponse search(Map<String, String> query) {
        List<Map<String, Object>> found = new ArrayList<>();
        if (query.getOrDefault("ref_types", "").contains("channel")) {
            for (String region : query.getOrDefault("regions", "").split(",")) {
                found.addAll(CHANNELS.getOrDefault(region, new ArrayList<>()));
            }
            found.sort(Comparator.comparingDouble(channel -> ((Number) channel.get("channel_number")).doubleValue()));
        } else {
            found.addAll(matching(CONTENT, query));
            found.sort(order(query));
        }
        int offset = Math.min(found.size(), Integer.parseInt(query.getOrDefault("offset", "0")));
        int limit = Integer.parseInt(query.getOrDefault("limit", String.valueOf(PAGE_SIZE)));
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> item : found.subList(offset, Math.min(found.size(), offset + limit))) {
            hits.add(Map.of("result", item.containsKey("ref_type") ? item : Map.of("channel", item)));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("hits", hits);
        body.put("total", found.size());
        return StubResponse.json(200, GSON.toJson(body));
    }

    private static StubResponse popular(Map<String, String> query) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (String refId : POPULAR) {
            for (Map<String, Object> item : matching(CONTENT, query)) {
                if (refId.equals(item.get("ref_id"))) {
                    hits.add(Map.of("result", item));
                }
            }
        }
        return StubResponse.json(200, GSON.toJson(Map.of("hits", hits)));
    }

    /** The items of the asked ref types whose fields match each asked parameter naming one of them. */
    private static List<Map<String, Object>> matching(List<Map<String, Object>> items, Map<String, String> query) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : items) {
            boolean matches = true;
            for (Map.Entry<String, String> param : query.entrySet()) {
                String key = param.getKey().equals("ref_types") ? "ref_type" : param.getKey();
                if (item.containsKey(key) && !Arrays.asList(param.getValue().split(",")).contains(String.valueOf(item.get(key)))) {
                    matches = false;
                }
            }
            if (matches) {
                found.add(item);
            }
        }
        return found;
    }

    /** The order sort_by and sort_direction ask for: field after field, "desc" reversing one. */
    private static Comparator<Map<String, Object>> order(Map<String, String> query) {
        Comparator<Map<String, Object>> order = (a, b) -> 0;
        String[] fields = query.getOrDefault("sort_by", "").split(",");
        String[] directions = query.getOrDefault("sort_direction", "").split(",");
        for (int i = 0; i < fields.length; i++) {
            String field = fields[i];
            Comparator<Map<String, Object>> byField = Comparator.comparing(item -> String.valueOf(item.getOrDefault(field, "")),
                    (x, y) -> x.matches("-?\\d+(\\.\\d+)?") && y.matches("-?\\d+(\\.\\d+)?") ? Double.compare(Double.parseDouble(x), Double.parseDouble(y)) : x.compareTo(y));
            order = order.thenComparing(i < directions.length && directions[i].equals("desc") ? byField.reversed() : byField);
        }
        return order;
    }

    private static StubResponse programs(Map<String, String> query) {
        List<Map<String, Object>> programs = new ArrayList<>();
        if (query.containsKey("program_ids")) {
            List<String> ids = Arrays.asList(query.get("program_ids").split(","));
            for (Map<String, Object> program : PROGRAMS) {
                if (ids.contains(program.get("id"))) {
                    programs.add(program);
                }
            }
        } else {
            List<String> channels = Arrays.asList(query.getOrDefault("channel_ids", "").split(","));
            long start = Long.parseLong(query.getOrDefault("start", "0"));
            long end = start + Long.parseLong(query.getOrDefault("duration", "0"));
            for (Map<String, Object> program : PROGRAMS) {
                if (channels.contains(program.get("channel_id")) && seconds(program, "start_time") < end && seconds(program, "end_time") > start) {
                    programs.add(program);
                }
            }
            programs.sort(Comparator.comparingLong(program -> seconds(program, "start_time")));
        }
        return StubResponse.json(200, GSON.toJson(Map.of("programs", programs)));
    }

    private static long seconds(Map<String, Object> program, String key) {
        return ((Number) program.get(key)).longValue();
    }
}
