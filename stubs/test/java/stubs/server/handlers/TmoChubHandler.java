/*
 * Test stand-in: the carrier's CHUB consumer API for the do-not-sell (CCPA) setting (string resource
 * tmo_chub_api_url). Replaces: CHUB.
 * Keeps each user's global setting as it is set and answers it back (Sell until set); the local
 * setting is answered as the request's localDoNotSellValue. The bearer must be a current id token of
 * stubs.tmo.TmoTokens naming the same user as the body's userId, else 401.
 */
package stubs.server.handlers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;
import stubs.tmo.TmoTokens;

public final class TmoChubHandler implements StubHandler {

    /** Global do-not-sell setting by user id ("Sell" or "DoNotSell"). */
    public static final Map<String, String> GLOBAL = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return "/chub/";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        JSONObject body = new JSONObject(request.bodyString());
        String userId = body.optString("userId");
        if (!userId.equals(TmoTokens.userOf(request.header("Authorization")))) {
            return StubResponse.json(401, "{\"error\":\"unauthorized\"}");
        }
        switch (request.path) {
            case "/chub/consumer/get-do-not-sell-setting":
                return StubResponse.json(200, new JSONObject()
                        .put("userId", userId)
                        .put("globalDoNotSellSetting", GLOBAL.getOrDefault(userId, "Sell"))
                        .put("localDoNotSellSetting", body.optString("localDoNotSellValue", "Sell"))
                        .toString());
            case "/chub/consumer/set-do-not-sell-setting":
                if ("Global".equals(body.optString("doNotSellType"))) {
                    GLOBAL.put(userId, body.getString("doNotSellSetting"));
                }
                return new StubResponse(200, "application/json", new byte[0]);
            default:
                return StubResponse.json(404, "{\"error\":\"not found\"}");
        }
    }
}
