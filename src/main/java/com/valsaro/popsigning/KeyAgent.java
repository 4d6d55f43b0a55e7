/*
 * Declares how device key pairs are created, looked up and cleared through a Context, optionally
 * by alias, algorithm and bit length. It also covers converting DH public keys to and from strings
 * in a named encoding and mapping an algorithm name to a bit size. Every method reports failure as
 * an ASDKException.
 */
package com.valsaro.popsigning;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import java.security.KeyPair;

import javax.crypto.interfaces.DHPublicKey;

/**
 * Diffie-Hellman device keys of the DAT key agreement (see KeyAgentImpl).
 */
public interface KeyAgent {

    void clearAllKeyPair(Context context) throws ASDKException;

    DHPublicKey decodeDHPublicKey(String encodedKeyString, String keyEncoding) throws ASDKException;

    String encodeDHPublicKey(String alias, String keyEncoding) throws ASDKException;

    String encodeDHPublicKey(String keyEncoding) throws ASDKException;

    KeyPair generateKeyPair(Context context) throws ASDKException;

    KeyPair generateKeyPair(Context context, String keyAlgorithm, String keyBitsLength) throws ASDKException;

    KeyPair getKeyPair(Context context) throws ASDKException;

    KeyPair getKeyPair(Context context, String alias) throws ASDKException;

    int keyBitSizeByAlgo(String keyAlgorithm) throws ASDKException;
}
