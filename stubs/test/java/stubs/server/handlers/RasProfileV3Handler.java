/*
 * Test stand-in: the account service's V3 profile endpoint (environment key API_GET_PROFILE).
 * Replaces: the RAS profile service. Answers the first name of the account whose access token the
 * request carries (access_token); an unknown token, or a device token or PoP that the DAT stand-in
 * does not hold (RasSignIn.refuseDevice), is refused.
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
        StubResponse refused = RasSignIn.refuseDevice(request);
        if (refused != null) {
            return refused;
        }
        RasAccounts.Account account = RasAccounts.accessTokenAccount(new JSONObject(request.bodyString()).optString("access_token"));
        if (account == null) {
            return RasSignIn.error(401, "invalid_token", "The access token is not valid.");
        }
        return StubResponse.json(200, new JSONObject().put("firstName", account.firstName).toString());
    }
}
