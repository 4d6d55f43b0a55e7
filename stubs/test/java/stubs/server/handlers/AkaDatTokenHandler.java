/*
 * Test stand-in: the DAT service's SIM token calls (environment keys API_DAT_AKA_TOKEN_V3 and
 * API_DAT_AKA_TOKEN_V4).
 * Replaces: the DAT backend's AKA token issue. The carrier token (V3: carrier_token; V4: the
 * carrierToken of each carrier_token_info entry) must be one the SIT exchange issued; the answer
 * is an AKA DAT (Device_Details) carrying that SIM's line (msisdn, imsi), bound to the posted
 * Pop_Signing_Key.
 */
package stubs.server.handlers;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.dat.DatBackend;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;
import stubs.sim.StubSim;

public class AkaDatTokenHandler implements StubHandler {

    @Override
    public String path() {
        return "/API_DAT_AKA_TOKEN_V";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        JSONObject body = new JSONObject(request.bodyString());
        String carrierToken = body.optString("carrier_token", null);
        JSONArray infos = body.optJSONArray("carrier_token_info");
        for (int i = 0; carrierToken == null && infos != null && i < infos.length(); i++) {
            Object info = infos.get(i);
            carrierToken = (info instanceof JSONObject ? (JSONObject) info : new JSONObject(info.toString())).optString("carrierToken", null);
        }
        String imsi = carrierToken == null ? null : DatBackend.CARRIER_TOKENS.get(carrierToken);
        if (imsi == null) {
            return StubResponse.json(401, "{\"error_code\":\"INVALID_CARRIER_TOKEN\",\"error_description\":\"unknown carrier token\"}");
        }
        JSONObject attributes = body.getJSONObject("Device_Attributes");
        JSONObject network = new JSONObject().put("msisdn", StubSim.msisdn).put("imsi", imsi);
        String dat = DatBackend.issueDat(DatBackend.popKey(attributes.getString("Pop_Signing_Key")), body.optString("trans_id"), network);
        return StubResponse.json(200, new JSONObject().put("Device_Details", dat).toString());
    }
}
