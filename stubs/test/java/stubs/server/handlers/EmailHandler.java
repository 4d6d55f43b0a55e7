/*
 * Test stand-in: the e-mail service (environment key API_SEND_EMAIL).
 * Replaces: the service that mails biometric changes. It keeps what is posted (StubServer.posted)
 * and answers success for a request that names an account the account stand-in holds (uuid) and the
 * template (notification_process), with a device token and PoP that the DAT stand-in holds.
 */
package stubs.server.handlers;

import org.json.JSONObject;

import stubs.ras.RasAccounts;
import stubs.ras.RasSignIn;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public class EmailHandler implements StubHandler {

    @Override
    public String path() {
        return "/API_SEND_EMAIL";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        StubResponse refused = RasSignIn.refuseDevice(request);
        if (refused != null) {
            return refused;
        }
        JSONObject body = new JSONObject(request.bodyString());
        if (RasAccounts.byUuid(body.optString("uuid")) == null || body.optString("notification_process").isEmpty()) {
            return RasSignIn.error(400, "invalid_request", "The account is unknown or the template is missing.");
        }
        return StubResponse.json(200, new JSONObject().put("success_code", "EMAIL_INVOCATION_SUCCESS").toString());
    }
}
