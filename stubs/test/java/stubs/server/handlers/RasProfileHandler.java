/*
 * Test stand-in: the account service's V1 profile endpoint (environment key PROFILE_API).
 * Replaces: the RAS profile service. Answers the profile of the account whose id token the
 * request names (id_token); an unknown id token, or a device token or PoP that the DAT stand-in does
 * not hold (RasSignIn.refuseDevice), is refused.
 */
package stubs.server.handlers;

import org.json.JSONObject;

import stubs.ras.RasAccounts;
import stubs.ras.RasSignIn;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public class RasProfileHandler implements StubHandler {

    @Override
    public String path() {
        return "/PROFILE_API";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        StubResponse refused = RasSignIn.refuseDevice(request);
        if (refused != null) {
            return refused;
        }
        RasAccounts.Account account = RasAccounts.idTokenAccount(new JSONObject(request.bodyString()).optString("id_token"));
        if (account == null) {
            return RasSignIn.error(400, "invalid_request", "The id token is not valid.");
        }
        return StubResponse.json(200, new JSONObject().put("user_id", account.uuid).put("msisdn", account.userId)
                .put("firstName", account.firstName).toString());
    }
}
