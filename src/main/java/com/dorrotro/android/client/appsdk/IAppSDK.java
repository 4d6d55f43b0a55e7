package com.dorrotro.android.client.appsdk;

import android.app.Activity;
import android.content.Context;

/**
 * A FIDO client as AppSDK2 uses it: init once (off the main thread), then process requests.
 */
public interface IAppSDK {

    /** Where the FIDO client runs: inside this app, or in another app reached over IPC. */
    enum ClientLocation {
        LOCAL_CLIENT,
        REMOTE_CLIENT
    }

    ResultType init(Context context);

    FidoOut process(FidoIn fidoIn);

    ProtocolType getProtocolType();

    ResultType checkAuthPossible(Activity activity, String appID);

    ResultType checkAuthPossible(Activity activity, String appID, String aaid);

    void cancel();
}
