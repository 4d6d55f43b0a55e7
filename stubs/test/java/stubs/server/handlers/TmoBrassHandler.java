/*
 * Test stand-in: the carrier's BRASS token server (string resource tmo_brass_api_base_url,
 * path tms/v3/usertoken). Replaces: BRASS.
 * A refresh-token grant with a refresh token stubs.tmo.TmoTokens issued gets new tokens; an unknown
 * or already used refresh token, or a grant without client id, is refused with 401.
 */
package stubs.server.handlers;

import org.json.JSONObject;

import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;
import stubs.tmo.TmoTokens;

public final class TmoBrassHandler implements StubHandler {

    @Override
    public String path() {
        return "/brass/";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        if (!request.path.equals("/brass/tms/v3/usertoken") || !"POST".equals(request.method)) {
            return StubResponse.json(404, "{\"error\":\"not found\"}");
        }
        JSONObject grant = new JSONObject(request.bodyString());
        JSONObject answer = grant.optString("client_id").isEmpty() ? null : TmoTokens.renew(grant.optString("refresh_token", null));
        return answer == null ? StubResponse.json(401, "{\"error\":\"invalid_grant\"}") : StubResponse.json(200, answer.toString());
    }
}
