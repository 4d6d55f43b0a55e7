/*
 * Test stand-in: the DAT service's network-details call (environment key API_DAT_ENRICHMENT),
 * which the device makes over the carrier's network so the carrier can vouch for the line.
 * Replaces: that header-enrichment step: the posted Device_PK is marked as seen on the line of
 * the SIM the device carries (stubs.sim.StubSim), so its next DAT is an enriched one.
 */
package stubs.server.handlers;

import org.json.JSONObject;

import stubs.dat.DatBackend;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public class DatEnrichmentHandler implements StubHandler {

    @Override
    public String path() {
        return "/API_DAT_ENRICHMENT";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        DatBackend.Device device = DatBackend.DEVICES.get(new JSONObject(request.bodyString()).optString("Device_PK"));
        if (device == null) {
            return StubResponse.json(400, "{\"error_code\":\"RECORD_NOT_FOUND\",\"error_description\":\"unknown device\"}");
        }
        device.enriched = true;
        return StubResponse.json(200, "{\"status\":200}");
    }
}
