/*
 * Test stand-in: the account service's V3 profile endpoint (environment key API_GET_PROFILE).
 * Replaces: the RAS profile service. Answers the first name of the account whose access token the
 * request carries (access_token); an unknown token is refused.
 */
package stubs.server.handlers;

import org.json.JSONObject;

import stubs.ras.RasAccounts;
import stubs.ras.RasSignIn;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public class RasProfileV3Handler implements StubHandler {

    @Override
    public String path() {
        return "/API_GET_PROFILE";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        RasAccounts.Account account = RasAccounts.accessTokenAccount(new JSONObject(request.bodyString()).optString("access_token"));
        if (account == null || request.header("authorization") == null) {
            return RasSignIn.error(401, "invalid_token", "The access token is not valid.");
        }
        return StubResponse.json(200, new JSONObject().put("firstName", account.firstName).toString());
    }
}
