/*
 * Test stand-in: the sign-in checks shared by the stub server's token and auth-code handlers.
 * Replaces: the account service's credential, session and second-factor checks.
 * A request must carry a device token (authorization) that the DAT stand-in issued and a PoP token
 * (x-authorization) that verifies with that device's key (stubs.dat.DatBackend.popProblem). It signs
 * in with user_id and password (a wrong pair is refused), or with a live sso_session_id. A request
 * with acr_values needs a second factor: it is answered with a server action (web_view_url) whose
 * page completes it with the action's pending id and the code sent for it (pending, otp).
 * An account that signs in on the web page only is answered 401 (the app then opens that page).
 */
package stubs.ras;

import org.json.JSONObject;

import stubs.dat.DatBackend;
import stubs.server.StubRequest;
import stubs.server.StubResponse;
import stubs.server.StubServer;

public final class RasSignIn {

    private RasSignIn() {
    }

    public static StubResponse error(int status, String error, String description) throws Exception {
        return StubResponse.json(status, new JSONObject().put("error", error).put("error_description", description).toString());
    }

    /** The refusal of a request whose device token or PoP does not hold (DatBackend.popProblem), or null. */
    public static StubResponse refuseDevice(StubRequest request) throws Exception {
        String problem = DatBackend.popProblem(request);
        return problem == null ? null : error(400, "invalid_request", "The device token or the proof of possession is not valid: " + problem);
    }

    /** @return the signed-in session id (a String), or the answer to send instead (a StubResponse) */
    public static Object signIn(StubRequest request, JSONObject body) throws Exception {
        StubResponse refused = refuseDevice(request);
        if (refused != null) {
            return refused;
        }
        String sessionId;
        if (!body.optString("pending").isEmpty()) {
            sessionId = RasAccounts.completeSecondFactor(body.optString("pending"), body.optString("otp"));
            if (sessionId == null) {
                return error(400, "invalid_grant", "The code is incorrect.");
            }
        } else if (!body.optString("password").isEmpty()) {
            RasAccounts.Account account = RasAccounts.find(body.optString("user_id"));
            if (account == null || !account.password.equals(body.optString("password"))) {
                return error(400, "invalid_grant", "The user name or password is incorrect.");
            }
            if (account.webSignInOnly) {
                return error(401, "fallback_login", "Sign in on the web page.");
            }
            sessionId = RasAccounts.openSession(account);
        } else {
            sessionId = body.optString("sso_session_id");
            if (RasAccounts.sessionAccount(sessionId) == null) {
                return error(400, "invalid_grant", "The session has ended. Sign in again.");
            }
        }
        if (!body.optString("acr_values").isEmpty() && !RasAccounts.hasSecondFactor(sessionId)) {
            String pending = RasAccounts.startSecondFactor(sessionId);
            return StubResponse.json(200, new JSONObject()
                    .put("web_view_url", StubServer.baseUrl() + (request.path.startsWith("/API_AUTH_CODE") ? "/API_WEBVIEW_CODE" : "/API_WEBVIEW_TOKEN")
                            + "?pending=" + pending).toString());
        }
        return sessionId;
    }
}
