/*
 * Test stand-in: the carrier account's token book, shared by the BRASS token, session and
 * do-not-sell stand-ins (handlers TmoBrassHandler, TmoSessionHandler, TmoChubHandler).
 * Replaces: the carrier's identity back end. Sign-in is a plain stand-in: a test (or the start
 * command) opens an account with open(userId), which hands back its first refresh token.
 * From there it does the real work: each renewal takes the current refresh token, retires it and
 * issues a new id token (an unsigned JWT with the account's claims), access token and refresh token.
 */
package stubs.tmo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TmoTokens {

    /** Refresh token to user id; a used refresh token is removed. */
    private static final Map<String, String> REFRESH = new ConcurrentHashMap<>();
    /** Current id token to user id. */
    private static final Map<String, String> ID_TOKENS = new ConcurrentHashMap<>();

    private TmoTokens() {
    }

    public static void reset() {
        REFRESH.clear();
        ID_TOKENS.clear();
    }

    /** Opens an account and returns its first refresh token. */
    public static String open(String userId) {
        String refresh = UUID.randomUUID().toString();
        REFRESH.put(refresh, userId);
        return refresh;
    }

    /** The answer to a refresh-token grant, or null when the refresh token is unknown or used. */
    public static JSONObject renew(String refreshToken) throws JSONException {
        String userId = refreshToken == null ? null : REFRESH.remove(refreshToken);
        if (userId == null) {
            return null;
        }
        String idToken = idToken(userId, System.currentTimeMillis() / 1000 + 3600);
        ID_TOKENS.values().remove(userId);
        ID_TOKENS.put(idToken, userId);
        String newRefresh = open(userId);
        return new JSONObject()
                .put("id_tokens", new JSONArray().put(new JSONObject().put("id_token.basic", idToken)))
                .put("access_token", UUID.randomUUID().toString())
                .put("access_token_ttl", 3600)
                .put("refresh_token", newRefresh);
    }

    /** The user of a current id token sent as "Bearer ...", or null. */
    public static String userOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return ID_TOKENS.get(authorization.substring("Bearer ".length()));
    }

    /** An unsigned JWT naming a carrier account (ent_type basic with one account). */
    public static String idToken(String userId, long expirySeconds) throws JSONException {
        JSONObject claims = new JSONObject()
                .put("sub", userId)
                .put("exp", expirySeconds)
                .put("jti", UUID.randomUUID().toString())
                .put("ent_type", "basic")
                .put("ent", new JSONObject().put("acct", new JSONArray().put(new JSONObject().put("id", userId))));
        return part(new JSONObject().put("alg", "none")) + "." + part(claims) + ".";
    }

    private static String part(JSONObject json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
