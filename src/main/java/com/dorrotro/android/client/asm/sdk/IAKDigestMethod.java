package com.dorrotro.android.client.asm.sdk;

/**
 * The digest an authenticator kernel applies to the final challenge and transaction content.
 */
public interface IAKDigestMethod {
    byte[] digest(byte[] data);
}
