package com.dorrotro.android.client.appsdk.uaf;

import android.content.Intent;

import com.google.gson.Gson;
import com.dorrotro.android.client.appsdk.FidoOut;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.utils.Outcome;

import org.fidoalliance.intent.api.UAFIntentType;
import org.fidoalliance.uaf.client.UAFMessage;

/**
 * Reads a UAF client's result intent (FIDO UAF client API): "errorCode" (short), and per result
 * type "discoveryData" or "message" (a UAFMessage as JSON).
 */
public final class UafIntentParser {
    private UafIntentParser() {
    }

    /** A missing intent (the client returned nothing) is a FAILURE. */
    public static FidoOut parseUafResponseIntent(Intent intent) {
        FidoOut fidoOut = new FidoOut();
        if (intent == null) {
            return fidoOut.setStatus(ResultType.FAILURE);
        }
        short errorCode = intent.getShortExtra("errorCode", Outcome.FAILURE.getUafClientErrorCode());
        fidoOut.fidoStatus = ResultType.fromOutcome(Outcome.fromUafClientErrorCode(errorCode));
        String type = intent.getStringExtra("UAFIntentType");
        if (UAFIntentType.DISCOVER_RESULT.name().equals(type)) {
            fidoOut.discoveryData = intent.getStringExtra("discoveryData");
        } else if (intent.hasExtra("message")) {
            UAFMessage message = new Gson().fromJson(intent.getStringExtra("message"), UAFMessage.class);
            if (message != null) {
                fidoOut.fidoResponse = message.uafProtocolMessage;
                fidoOut.responseParams = message.additionalData;
            }
        }
        return fidoOut;
    }
}
