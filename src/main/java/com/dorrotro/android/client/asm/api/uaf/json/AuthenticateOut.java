package com.dorrotro.android.client.asm.api.uaf.json;

/**
 * Output of an ASM Authenticate request: the authenticator's signed assertion (URL-safe Base64 of
 * its TLV) and its scheme.
 */
public class AuthenticateOut {
    public String assertion;
    public String assertionScheme;
}
