/*
 * Test stand-in: the answer a stub handler gives (see StubServer).
 * Replaces: nothing; it is what a backend would send back.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubResponse {
    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public StubResponse(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static StubResponse json(int status, String json) {
        return new StubResponse(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static StubResponse text(int status, String text) {
        return new StubResponse(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public StubResponse header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
