/*
 * Test stand-in: the remote feature config of the account SDK (environment key API_CONFIG).
 * Replaces: the config service. Answers the config held for the client_id (RasAccounts
 * .setFeatureConfig), by default one that leaves every feature at its default, to a request whose
 * device token and PoP the DAT stand-in holds (RasSignIn.refuseDevice).
 */
package stubs.server.handlers;

import stubs.ras.RasAccounts;
import stubs.ras.RasSignIn;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public class FeatureConfigHandler implements StubHandler {

    @Override
    public String path() {
        return "/API_CONFIG";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        StubResponse refused = RasSignIn.refuseDevice(request);
        if (refused != null) {
            return refused;
        }
        return StubResponse.json(200, RasAccounts.featureConfig(request.query.get("client_id")));
    }
}
