package com.dorrotro.android.client.appsdk;

import android.app.Activity;

import com.dorrotro.android.client.extension.IExtensionList;

import java.util.Map;

/**
 * A request to the FIDO client. Web pages send its JSON form (see WebAppSDK); the activity and the
 * extensions are set in code.
 */
public class FidoIn {
    /** DISCOVER, CHECK_POLICY or UAF_OPERATION for UAF; the operation name for FIDO2. */
    public String uafIntent;
    public transient Activity callerActivity;
    public boolean remote;
    /** The UAF protocol message from the server: a JSON array of requests. */
    public String fidoRequest;
    public Map<String, String> channelBindings;
    public boolean checkPolicyOnly;
    public String origin;
    public transient IExtensionList extensions;
    public String userDisplayName;
}
