package net.payload;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The guard's headers as the SDK's script pushes them through the JavaScript bridge: name and
 * value in turn, a full set (max) and a short one (min).
 */
public class PayloadStore {

    private volatile Map<String, String> maxHeaders = Collections.emptyMap();
    private volatile Map<String, String> minHeaders = Collections.emptyMap();

    public void storeMaxHeaders(String... headers) {
        maxHeaders = toMap(headers);
    }

    public void storeMinHeaders(String... headers) {
        minHeaders = toMap(headers);
    }

    /** The full set for a request with a body, the short one for the others. */
    public Map<String, String> getHeaders(boolean withBody) {
        return withBody ? maxHeaders : minHeaders;
    }

    private static Map<String, String> toMap(String... headers) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; headers != null && i + 1 < headers.length; i += 2) {
            map.put(headers[i], headers[i + 1]);
        }
        return map;
    }
}
