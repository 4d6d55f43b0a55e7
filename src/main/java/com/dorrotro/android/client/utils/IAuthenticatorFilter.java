package com.dorrotro.android.client.utils;

/**
 * One step of the client's authenticator choice: it narrows the authenticators that can serve a
 * request, or reports that the user or the system cancelled.
 */
public interface IAuthenticatorFilter {

    enum OperationType {
        Reg,
        Auth
    }

    AuthenticatorFilterOutParams process(AuthenticatorFilterInParams params);
}
