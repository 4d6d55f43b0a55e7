/*
 * Test stand-in: one request as the local stub server received it (see StubServer).
 * Replaces: nothing; it is the handlers' view of a call to a backend.
 */
package stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class StubRequest {
    public final String method;
    public final String path;
    public final Map<String, String> query;
    /** The query as sent, still encoded (null without one). */
    public final String rawQuery;
    /** Header names in lower case; the first value of each. */
    public final Map<String, String> headers;
    public final byte[] body;

    StubRequest(String method, String path, String rawQuery, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.query = Collections.unmodifiableMap(parseQuery(rawQuery));
        this.rawQuery = rawQuery;
        Map<String, String> lower = new LinkedHashMap<>();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            lower.put(header.getKey().toLowerCase(Locale.US), header.getValue());
        }
        this.headers = Collections.unmodifiableMap(lower);
        this.body = body;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.US));
    }

    public String bodyString() {
        return new String(body, StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
