/*
 * Test stand-in: the identity server's token endpoint (IdmAuthAPI: idm/{flow}/token on the secure
 * config host). Replaces: IDM.
 * Sign-in is a plain stand-in: a password grant for an account in ACCOUNTS, or an ext_assertion
 * grant whose assertion is an id token the carrier's sign-in (stubs.ras) or token server
 * (stubs.tmo) issued, gets a new IDM token pair; anything else is refused with 401
 * and an error body. The access tokens it issued are kept with their account (ISSUED) for the APIs that check bearers.
 */
package stubs.server.handlers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import stubs.ras.RasAccounts;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;
import stubs.tmo.TmoTokens;

public final class IdmAuthHandler implements StubHandler {

    /** User name to password. */
    public static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
    /** Access token to the account it was issued for. */
    public static final Map<String, String> ISSUED = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return "/idm/";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        if (!request.path.endsWith("/token") || !"POST".equals(request.method)) {
            return StubResponse.json(404, "{\"error\":\"not found\"}");
        }
        JSONObject grant = new JSONObject(request.bodyString());
        String account = null;
        switch (grant.optString("grant_type")) {
            case "password":
                String password = ACCOUNTS.get(grant.optString("username"));
                account = password != null && password.equals(grant.optString("password")) ? grant.optString("username") : null;
                break;
            case "ext_assertion":
                String assertion = grant.optString("ext_assertion");
                RasAccounts.Account rasAccount = RasAccounts.idTokenAccount(assertion);
                account = rasAccount != null ? rasAccount.userId : TmoTokens.userOf("Bearer " + assertion);
                break;
            default:
        }
        if (account == null) {
            return StubResponse.json(401, "{\"error_code\":\"IDM4011\",\"error_message\":\"invalid credentials\"}");
        }
        String accessToken = UUID.randomUUID().toString();
        ISSUED.put(accessToken, account);
        return StubResponse.json(200, new JSONObject()
                .put("access_token", accessToken)
                .put("expires_in", 3600)
                .put("refresh_token", UUID.randomUUID().toString())
                .put("scope", grant.optString("scope"))
                .put("token_type", "Bearer")
                .toString());
    }
}
