package com.dorrotro.android.client.appsdk.commlib;

import android.app.Activity;
import android.content.Intent;

import com.dorrotro.android.client.appsdk.uaf.UafIntentParser;
import com.dorrotro.android.client.commlib.ICommunicationClient;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.uaf.framework.service.UafIntentProcessor;

/**
 * Channel to the UAF client inside this app: the request intent goes straight to
 * UafIntentProcessor on the calling thread, and its result intent is parsed into a FidoOut.
 */
public class UafLocalCommClient implements ICommunicationClient {

    private final Activity activity;

    public UafLocalCommClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String[] getServiceModuleList(String sourceAppID) {
        return new String[]{activity.getPackageName()};
    }

    @Override
    public long sendRequest(String serviceId, String byUid, Object request, ICommunicationClientResponse response) {
        Intent result = new UafIntentProcessor().processIntent((Intent) request, activity, false);
        response.onResponse(null, UafIntentParser.parseUafResponseIntent(result));
        return 0;
    }

    @Override
    public void postRequest(String serviceId, String byUid, Object request) {
        // unsupported
    }

    @Override
    public void waitForResponse(long requestId) {
        // unsupported
    }

    @Override
    public void removeRequest(long requestId) {
        // unsupported
    }
}
