/*
 * Test stand-in: the carrier's session API (string resource tmo_session_api_base_url, path validate).
 * Replaces: the session validation service.
 * A session is valid (200) while its bearer id token is the current one stubs.tmo.TmoTokens issued;
 * otherwise 401.
 */
package stubs.server.handlers;

import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;
import stubs.tmo.TmoTokens;

public final class TmoSessionHandler implements StubHandler {

    @Override
    public String path() {
        return "/session/";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        if (!request.path.equals("/session/validate")) {
            return StubResponse.json(404, "{\"error\":\"not found\"}");
        }
        return TmoTokens.userOf(request.header("Authorization")) != null
                ? new StubResponse(200, "application/json", new byte[0])
                : StubResponse.json(401, "{\"error\":\"invalid session\"}");
    }
}
