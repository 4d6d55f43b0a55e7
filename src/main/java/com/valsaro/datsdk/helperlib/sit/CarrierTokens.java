package com.valsaro.datsdk.helperlib.sit;

import java.util.ArrayList;
import java.util.List;

/**
 * The carrier tokens of all subscriptions, as stored for the V4 token call: Gson reads the stored
 * JSON array of CarrierTokenInfo into it.
 */
public class CarrierTokens extends ArrayList<CarrierTokenInfo> {

    public List<CarrierTokenInfo> getCarrierTokenInfo() {
        return this;
    }
}
