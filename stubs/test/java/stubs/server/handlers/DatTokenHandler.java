/*
 * Test stand-in: the DAT service's token call (environment key API_DAT_TOKEN).
 * Replaces: the DAT backend's token issue. It decrypts Device_Attributes with the key it agreed
 * with the posted Device_PK (DECRYPT_ERROR when that fails, RECORD_NOT_FOUND for an unknown
 * key), keeps the Pop_Signing_Key, and answers a DAT (Device_Details): a local one, or, after the
 * device's network details came over the carrier's network, an enriched one carrying the line
 * (msisdn, imei, imsi) of the SIM it was seen with.
 */
package stubs.server.handlers;

import org.json.JSONObject;

import stubs.dat.DatBackend;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;
import stubs.sim.StubSim;

public class DatTokenHandler implements StubHandler {

    @Override
    public String path() {
        return "/API_DAT_TOKEN";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        JSONObject body = new JSONObject(request.bodyString());
        DatBackend.Device device = DatBackend.DEVICES.get(body.optString("Device_PK"));
        if (device == null) {
            return StubResponse.json(400, "{\"error_code\":\"RECORD_NOT_FOUND\",\"error_description\":\"unknown device key\"}");
        }
        JSONObject attributes;
        try {
            attributes = DatBackend.decryptAttributes(device, body.getString("Device_Attributes"));
        } catch (Exception e) {
            return StubResponse.json(400, "{\"error_code\":\"DECRYPT_ERROR\",\"error_description\":\"attributes do not decrypt\"}");
        }
        device.attributes = attributes;
        device.popKey = DatBackend.popKey(attributes.getString("Pop_Signing_Key"));
        JSONObject network = device.enriched
                ? new JSONObject().put("msisdn", StubSim.msisdn).put("imei", StubSim.IMEI).put("imsi", StubSim.IMSI)
                : null;
        String dat = DatBackend.issueDat(device.popKey, body.optString("trans_id"), network);
        return StubResponse.json(200, new JSONObject().put("Device_Details", dat).toString());
    }
}
