package com.valsaro.popsigning;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;

import java.security.KeyPair;

import javax.crypto.interfaces.DHPublicKey;

import timber.log.Timber;

/**
 * A process-wide singleton that wraps one KeyPairHelper. Each method validates its input and then
 * delegates to that helper.
 */
public class KeyAgentImpl implements KeyAgent {
    private static KeyAgentImpl instance;
    private KeyPairHelper keyPairHelper;

    private KeyAgentImpl() {
        keyPairHelper = new KeyPairHelper();
    }

    /**
     * KeyAgent is singleton
     */
    public static synchronized KeyAgentImpl getInstance() {
        if (instance == null) {
            instance = new KeyAgentImpl();
        }
        return instance;
    }

    /**
     * This API helps to clear all the keys from keystore.
     */
    @Override
    public void clearAllKeyPair(Context context) throws ASDKException {
        keyPairHelper.clearAllKeyPair(context);
    }

    /**
     * This API helps to decode an encoded key string into a Diffie-Hellman public key.
     *
     * @param encodedKeyString Encoded key string.
     * @param keyEncoding      algorithm name.
     * @return DHPublicKey - DiffieHellman type public Key.
     */
    @Override
    public DHPublicKey decodeDHPublicKey(String encodedKeyString, String keyEncoding) throws ASDKException {
        // Null and empty input are both rejected with MISSING_INPUT before the helper is reached.
        if (encodedKeyString == null || encodedKeyString.isEmpty()) {
            Timber.e("KeyAgent decodeDHPublicKey KeyString is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Encoded key is needed");
        }
        if (keyEncoding == null || keyEncoding.isEmpty()) {
            Timber.e("KeyAgent decodeDHPublicKey keyEncoding is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Key encoding is needed");
        }
        DHPublicKey decodeDHPublicKey = keyPairHelper.decodeDHPublicKey(encodedKeyString, keyEncoding);
        Timber.d("KeyAgent decodeDHPublicKey " + decodeDHPublicKey.toString());
        return decodeDHPublicKey;
    }

    /**
     * This API helps to encode a key based on Alias & algorithm.
     *
     * @param alias       key name.
     * @param keyEncoding required algorithm name
     * @return encoded Diffie-Hellman public key, or an empty string if the key is not Diffie-Hellman.
     */
    @Override
    public String encodeDHPublicKey(final String alias, final String keyEncoding) throws ASDKException {
        // The alias is checked before the encoding, so a call with both missing reports the alias.
        if (alias == null || alias.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Alias is needed");
        } else if (keyEncoding == null || keyEncoding.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Key encoding is needed");
        }
        // The key pair is read through the static AsdkContextProvider.context, not a parameter. If
        // that context is null, getKeyPair throws MISSING_APPLICATION_CONTEXT.
        KeyPair keypair = getKeyPair(AsdkContextProvider.context, alias);
        if (keypair != null) {
            try {
                // A public key that is not Diffie-Hellman fails this cast. The error is reported
                // through handleSystemException and an empty string is returned instead of an
                // exception, so callers must check for an empty result.
                DHPublicKey pbKey = (DHPublicKey) keypair.getPublic();
                String encodeDHPublicKey = keyPairHelper.encodeDHPublicKey(pbKey, keyEncoding);
                return encodeDHPublicKey;
            } catch (ClassCastException e) {
                ExceptionHandler.getInstance().handleSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, "Public Key is not of type Diffie-Hellman");
                return "";
            }
        } else {
            // A missing pair is an error here, not an empty result.
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "key not found");
        }
    }

    /**
     * This API helps to generate a key pair on given context.
     *
     * @param context Application Context
     * @return KeyPair - public/private key pair.
     */
    @Override
    public KeyPair generateKeyPair(Context context) throws ASDKException {
        if (context == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        }
        return keyPairHelper.generateNewDeviceKeys(context);
    }

    /**
     * This API helps to retrieve key pair from keystore using context.
     *
     * @param context Application Context.
     * @return KeyPair - public/private key pair.
     */
    @Override
    public KeyPair getKeyPair(Context context) throws ASDKException {
        if (context == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        }
        return keyPairHelper.getKeyPair(context);
    }

    /**
     * @return Returns the key size in bits for a given algorithm.
     */
    @Override
    public int keyBitSizeByAlgo(final String keyAlgorithm) throws ASDKException {
        if (keyAlgorithm == null || keyAlgorithm.isEmpty()) {
            Timber.e("KeyAgent keyBitSizeByAlgo: algorithm is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Algorithm is needed");
        }
        int keyBitSizeByAlgo = keyPairHelper.keyBitSizeByAlgo(keyAlgorithm);
        return keyBitSizeByAlgo;
    }

    /**
     * Calls destroy on the one helper the singleton keeps. That same helper serves every later
     * call.
     */
    public void releaseLeaks() {
        keyPairHelper.destroy();
    }

    /**
     * This API helps to generate a key pair from the two given values.
     *
     * @param context       Application Context
     * @param keyAlgorithm  Key algorithm name.
     * @param keyBitsLength key size in bits.
     * @return KeyPair - public/private key pair.
     */
    @Override
    public KeyPair generateKeyPair(Context context, String keyAlgorithm, final String keyBitsLength) throws ASDKException {
        if (context == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        }
        // The key size is passed through as text. A null or empty algorithm or size fails before
        // the helper is reached.
        if (keyAlgorithm == null || keyAlgorithm.isEmpty() || keyBitsLength == null || keyBitsLength.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Alias and shared secret are needed");
        }
        KeyPair generateNewDeviceKeys = keyPairHelper.generateNewDeviceKeys(context, keyAlgorithm, keyBitsLength);
        return generateNewDeviceKeys;
    }

    /**
     * This API helps to retrieve key pair using alias.
     *
     * @param context Application Context.
     * @param alias   Name of key pair.
     * @return KeyPair public/private key pair.
     */
    @Override
    public KeyPair getKeyPair(Context context, String alias) throws ASDKException {
        if (context == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        }
        if (alias == null || alias.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Alias is needed");
        }
        return keyPairHelper.getKeyPair(context, alias);
    }

    /**
     * This API helps to encode a key based on algorithm.
     *
     * @param keyEncoding required algorithm name
     * @return encoded Diffie-Hellman public key, or an empty string if the key is not Diffie-Hellman.
     */
    @Override
    public String encodeDHPublicKey(final String keyEncoding) throws ASDKException {
        if (keyEncoding == null || keyEncoding.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Key encoding is needed");
        }
        // Uses the default key pair, not one looked up by alias, again through the static context.
        KeyPair keypair = getKeyPair(AsdkContextProvider.context);
        if (keypair != null) {
            try {
                final DHPublicKey pbKey = (DHPublicKey) keypair.getPublic();

                final String encodeDHPublicKey = keyPairHelper.encodeDHPublicKey(pbKey, keyEncoding);
                return encodeDHPublicKey;
            } catch (ClassCastException e) {
                ExceptionHandler.getInstance().handleSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, "Public Key is not of type Diffie-Hellman");
                return "";
            }
        } else {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "key not found");
        }
    }
}
