/*
 * Test stand-in: the CDN token service of TmoCdnTokenRetriever (MAuthTokensApi: mauth/v1/token and
 * mauth/v1/cdntoken). Replaces: the carrier's CDN token server.
 * A client-credentials grant with a client id and secret gets a JWT, which it keeps; a CDN token
 * request carrying a kept JWT gets one token per URL, valid for ttlSeconds; else 401.
 */
package stubs.server.handlers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public final class TmoCdnTokenHandler implements StubHandler {

    private static final Set<String> JWTS = ConcurrentHashMap.newKeySet();
    /** The CDN token issued last for each URL. */
    public static final Map<String, String> ISSUED = new ConcurrentHashMap<>();
    public static volatile long ttlSeconds = 3600;

    @Override
    public String path() {
        return "/mauth/";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        switch (request.path) {
            case "/mauth/v1/token":
                return jwt(request);
            case "/mauth/v1/cdntoken":
                return cdnTokens(request);
            default:
                return StubResponse.json(404, "{\"error\":\"not found\"}");
        }
    }

    private static StubResponse jwt(StubRequest request) throws Exception {
        Map<String, String> form = form(request.bodyString());
        if (!"client_credentials".equals(form.get("grant_type"))
                || form.getOrDefault("client_id", "").isEmpty() || form.getOrDefault("client_secret", "").isEmpty()) {
            return StubResponse.json(401, "{\"error\":\"invalid_client\"}");
        }
        String jwt = UUID.randomUUID().toString();
        JWTS.add(jwt);
        return StubResponse.json(200, new JSONObject().put("token", jwt).toString());
    }

    private static StubResponse cdnTokens(StubRequest request) throws Exception {
        String authorization = request.header("Authorization");
        if (authorization == null || !JWTS.contains(authorization.replaceFirst("^Bearer ", ""))) {
            return StubResponse.json(401, "{\"error\":\"unauthorized\"}");
        }
        JSONArray urls = new JSONArray(request.bodyString());
        JSONArray answer = new JSONArray();
        long expiration = System.currentTimeMillis() / 1000 + ttlSeconds;
        for (int i = 0; i < urls.length(); i++) {
            String url = urls.getJSONObject(i).getString("url");
            String token = UUID.randomUUID().toString();
            ISSUED.put(url, token);
            answer.put(new JSONObject().put("token", token).put("expiration", expiration));
        }
        return StubResponse.json(200, answer.toString());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
