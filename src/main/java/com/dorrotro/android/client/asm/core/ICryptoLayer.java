package com.dorrotro.android.client.asm.core;

import com.dorrotro.android.client.asm.sdk.AuthenticatorException;
import com.dorrotro.android.client.asm.sdk.IMatcher;

import java.security.PublicKey;

/**
 * The keys of an authenticator kernel: made, used to sign and deleted in the key store, and the
 * kernel's data wrapped so that only this device can read it back.
 */
public interface ICryptoLayer {

    /** The KsLabel name of the key type (algorithm and storage). */
    String getLabel();

    /**
     * Makes a new key pair; with an attestation challenge the key store attests it.
     *
     * @return the key's alias
     */
    String createKey(byte[] attestationChallenge) throws AuthenticatorException;

    PublicKey getPublicKey(String alias) throws AuthenticatorException;

    /** The key store's attestation chain of the key (Base64 certificates, comma separated), or null. */
    String getAttestationChain(String alias);

    /**
     * Signs the data with the key. When the key needs the user, the matcher verifies the user with
     * the signature first.
     */
    byte[] sign(String alias, byte[] data, IMatcher.MatcherInParams matcherInParams, boolean register) throws AuthenticatorException;

    void deleteKey(String alias);

    byte[] wrapObject(byte[] data) throws AuthenticatorException;

    /** @return the data, or null when it was not wrapped on this device */
    byte[] unwrapObject(byte[] wrapped);
}
