/*
 * Test stand-in: the DAT service's device registration (environment key API_DAT_INIT_REG).
 * Replaces: the DAT backend's key exchange. It keeps the posted Device_PK (the device's
 * Diffie-Hellman key), forgets an Old_Device_PK, and answers with a fresh server key (DAT_PK)
 * for that device (see stubs.dat.DatBackend).
 */
package stubs.server.handlers;

import org.json.JSONObject;

import stubs.dat.DatBackend;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public class DatInitRegHandler implements StubHandler {

    @Override
    public String path() {
        return "/API_DAT_INIT_REG";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        JSONObject body = new JSONObject(request.bodyString());
        String devicePk = body.optString("Device_PK");
        if (devicePk.isEmpty()) {
            return StubResponse.json(400, "{\"error_code\":\"MISSING_INPUT\",\"error_description\":\"Device_PK is missing\"}");
        }
        if (body.has("Old_Device_PK")) {
            DatBackend.DEVICES.remove(body.getString("Old_Device_PK"));
        }
        return StubResponse.json(200, new JSONObject().put("DAT_PK", DatBackend.registerDevice(devicePk)).toString());
    }
}
