package com.dorrotro.android.client.appsdk;

/**
 * The FIDO protocol an IAppSDK speaks.
 */
public enum ProtocolType {
    UAF,
    FIDO2
}
