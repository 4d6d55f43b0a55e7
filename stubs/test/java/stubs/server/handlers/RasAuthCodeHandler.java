/*
 * Test stand-in: the account service's auth-code endpoint (environment key API_AUTH_CODE).
 * Replaces: the RAS auth-code service. Signs in as RasSignIn checks and answers a new auth code of
 * the session (or the second-factor server action).
 */
package stubs.server.handlers;

import org.json.JSONObject;

import stubs.ras.RasAccounts;
import stubs.ras.RasSignIn;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public class RasAuthCodeHandler implements StubHandler {

    @Override
    public String path() {
        return "/API_AUTH_CODE";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        JSONObject body = new JSONObject(request.bodyString());
        Object signedIn = RasSignIn.signIn(request, body);
        if (signedIn instanceof StubResponse) {
            return (StubResponse) signedIn;
        }
        return StubResponse.json(200, RasAccounts.authCodeAnswer((String) signedIn).toString());
    }
}
