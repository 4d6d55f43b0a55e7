/*
 * Test stand-in: the REM report intake (environment key API_REM_PAYLOAD).
 * Replaces: the telemetry backend that takes the SDK's REM reports. A report is kept (see
 * stubs.dat.DatBackend.REM_REPORTS) when its authorization is a DAT this backend issued and its
 * x-authorization PoP verifies with that device's key over the signed headers and body; else 401.
 */
package stubs.server.handlers;

import org.json.JSONObject;

import stubs.dat.DatBackend;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public class RemReportHandler implements StubHandler {

    @Override
    public String path() {
        return "/API_REM_PAYLOAD";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        String problem = DatBackend.popProblem(request);
        if (problem != null) {
            return StubResponse.json(401, new JSONObject().put("error_code", "INVALID_POP").put("error_description", problem).toString());
        }
        DatBackend.REM_REPORTS.add(request.bodyString());
        return StubResponse.json(200, "{\"status\":\"received\"}");
    }
}
