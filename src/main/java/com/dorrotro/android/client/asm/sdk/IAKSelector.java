package com.dorrotro.android.client.asm.sdk;

/**
 * Picks the authenticator kernel of a descriptor for this device; null when the device can't run
 * it.
 */
public interface IAKSelector {
    IAuthenticatorKernel getAuthenticatorKernel();
}
