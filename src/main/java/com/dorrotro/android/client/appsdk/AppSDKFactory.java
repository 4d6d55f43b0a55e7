package com.dorrotro.android.client.appsdk;

import com.dorrotro.android.client.appsdk.uaf.UafAppSDKProxy;
import com.dorrotro.android.client.utils.Logger;

/**
 * Creates the FIDO client of a protocol. UAF runs on the client this app carries (the local MFAC
 * with its ASM); no FIDO2 client is part of the app.
 *
 * @return the client, or null when none is available for the protocol
 */
public final class AppSDKFactory {
    private static final String TAG = AppSDKFactory.class.getSimpleName();

    private AppSDKFactory() {
    }

    public static IAppSDK createInstance(ProtocolType protocolType) {
        if (protocolType != ProtocolType.UAF) {
            Logger.e(TAG, "No client for protocol " + protocolType);
            return null;
        }
        try {
            return new UafAppSDKProxy(IAppSDK.ClientLocation.LOCAL_CLIENT);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "Local UAF client not available", e);
            return null;
        }
    }
}
