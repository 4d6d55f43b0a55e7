package com.dorrotro.android.client.asm.api.uaf.json;

/**
 * Output of an ASM Register request: the registration assertion (URL-safe Base64 of its TLV) and
 * its scheme.
 */
public class RegisterOut {
    public String assertion;
    public String assertionScheme;
}
