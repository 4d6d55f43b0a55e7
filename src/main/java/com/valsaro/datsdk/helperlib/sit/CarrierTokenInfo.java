package com.valsaro.datsdk.helperlib.sit;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One SIM subscription the app holds carrier privileges for, and the carrier token the SIT
 * exchange got for it (null until then). Stored and sent as its Gson JSON.
 */
public class CarrierTokenInfo {
    private final String imsi;
    private String simType;
    private String carrierName;
    private String carrierToken;
    private int slotIndex;

    public CarrierTokenInfo(String imsi) {
        this.imsi = imsi;
    }

    public String getImsi() {
        return imsi;
    }

    public String getSimType() {
        return simType;
    }

    public void setSimType(String simType) {
        this.simType = simType;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getCarrierToken() {
        return carrierToken;
    }

    public void setCarrierToken(String carrierToken) {
        this.carrierToken = carrierToken;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    /**
     * The token as a name/value list: {"token":[{"name":"id",...},{"name":"carrier_token",...},
     * {"name":"sim_type",...},{"name":"carrier",...}]}, id counting slots from 1.
     */
    public JSONObject carrierTokenRequest() throws JSONException {
        JSONArray token = new JSONArray()
                .put(nameValue("id", String.valueOf(slotIndex + 1)))
                .put(nameValue("carrier_token", carrierToken))
                .put(nameValue("sim_type", simType))
                .put(nameValue("carrier", carrierName));
        return new JSONObject().put("token", token);
    }

    private static JSONObject nameValue(String name, String value) throws JSONException {
        return new JSONObject().put("name", name).put("value", value);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
