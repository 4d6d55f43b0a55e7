/*
 * Creates, stores, reads and converts Diffie-Hellman key pairs kept in SecureStorage, and maps
 * AES-CBC cipher names to key sizes. The getKeyPair overloads return a stored pair when both
 * halves exist and otherwise generate and save one, while the generateNewDeviceKeys overloads
 * always generate. Two static SecureStorage instances, one for default keys and one for alias
 * keys, are shared by all KeyPairHelper objects. They are created lazily under the class lock,
 * take the latest Context on each lookup, and are dropped by destroy. Default keys are first
 * written under the bare key names and later copied to entries prefixed with the storage's default
 * alias.
 */
package com.valsaro.popsigning;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHPublicKeySpec;

import app.log.TmoLog;

public class KeyPairHelper {
    /**
     * Created on the first getDefaultStorage call with a non-null Context and reset to null by
     * destroy; being static, one instance serves every KeyPairHelper.
     */
    private static SecureStorage defaultStorage;
    /**
     * Built with the alias of the first getCustomStorage call only; later calls, even with another
     * alias, get this same instance with just its Context replaced, and the alias then reaches
     * storage through the read and write calls.
     */
    private static SecureStorage customStorage;
    /**
     * Base storage key for the private half; alias lookups in getKeyPair prefix it with the alias,
     * so alias "a" is checked as "aPRK".
     */
    private static final String privateKeyStorageKey = "PRK";
    /**
     * Base storage key for the public half, prefixed the same way, e.g. "aPUBK" for alias "a".
     */
    private static final String publicKeyStorageKey = "PUBK";

    /**
     * Generates a fresh pair and writes both encoded halves under the bare key names, which
     * readDefaultKeys reads back. A null storage throws MISSING_INPUT. If generation fails, the
     * error goes to handleSystemException; should that call return, nothing is written and null is
     * returned.
     */
    private KeyPair generateAndSaveDefaultKeys(SecureStorage secureStorage) throws ASDKException {
        KeyPair keyPair = null;
        if (secureStorage != null) {
            try {
                keyPair = CryptoUtils.generateDiffieHellmanModPKeypair();
                TmoLog.v("PubK:" + CryptoUtils.puKToPem(keyPair.getPublic()));
                TmoLog.v("saving default keys to secure storage...");
                secureStorage.write(publicKeyStorageKey, keyPair.getPublic().getEncoded());
                secureStorage.write(privateKeyStorageKey, keyPair.getPrivate().getEncoded());
            } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
                ExceptionHandler.getInstance().handleSystemException(e, "Bad generation of DiffieHellman keypair");
            }
            return keyPair;
        }
        throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "SecureStorage is needed");
    }

    /**
     * Same flow as generateAndSaveDefaultKeys, but each write carries the alias so the pair lands
     * in that alias's entries. The storage is checked before the alias, so when both are missing
     * the storage is reported.
     */
    private KeyPair generateAndSaveCustomKeys(SecureStorage secureStorage, String str) throws ASDKException {
        KeyPair keyPair = null;
        if (secureStorage == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "SecureStorage is needed");
        } else if (str != null && !str.isEmpty()) {
            try {
                keyPair = CryptoUtils.generateDiffieHellmanModPKeypair();
                TmoLog.v(str + " PubK:" + CryptoUtils.puKToPem(keyPair.getPublic()));
                TmoLog.v("saving custom keys to secure storage...");
                secureStorage.write(publicKeyStorageKey, keyPair.getPublic().getEncoded(), str);
                secureStorage.write(privateKeyStorageKey, keyPair.getPrivate().getEncoded(), str);
            } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
                ExceptionHandler.getInstance().handleSystemException(e, "Bad generation of DiffieHellman keypair");
            }
            return keyPair;
        } else {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Alias is needed");
        }
    }
  
    /**
     * Like generateAndSaveCustomKeys, except the pair comes from
     * CryptoUtils.generateDiffieHellmanModPKeypair given the second string, and both strings must
     * be non-empty. It writes to the same alias entries as generateAndSaveCustomKeys.
     */
    private KeyPair generateAndSaveSharedSecretKeys(SecureStorage secureStorage, String str,
                                                    String str2) throws ASDKException {
        KeyPair keyPair = null;
        if (secureStorage == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "SecureStorage is " +
                                                                                                     "needed");
        } else if (str == null || str.isEmpty() || str2 == null || str2.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Alias and shared " +
                                                                                                     "secret " +
                                                                                                     "are needed");
        } else {
            try {
                keyPair = CryptoUtils.generateDiffieHellmanModPKeypair(str2);
                TmoLog.v(str + " PubK:" + CryptoUtils.puKToPem(keyPair.getPublic()));
                TmoLog.v("saving custom keys to secure storage...");
                secureStorage.write(publicKeyStorageKey, keyPair.getPublic().getEncoded(), str);
                secureStorage.write(privateKeyStorageKey, keyPair.getPrivate().getEncoded(), str);
            } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
                ExceptionHandler.getInstance().handleSystemException(e, "Bad generation of DiffieHellman keypair");
            }
            return keyPair;
        }
    }

    private KeyPair readDefaultKeys(SecureStorage secureStorage) throws ASDKException {
        if (secureStorage != null) {
            TmoLog.v("reading existing keys from secure storage...");
            // Neither entry is checked for presence here; getKeyPair(Context) calls this only
            // after hasValueForKey confirms both bare entries or right after writing them.
            byte[] read = secureStorage.read(privateKeyStorageKey);
            byte[] read2 = secureStorage.read(publicKeyStorageKey);
            // on a decoding failure the keys decoded so far are returned, the rest stays null
            PublicKey publicKey = null;
            PrivateKey privateKey = null;
            try {
                // The private half is decoded first; if that fails, the public decode is skipped
                // and the returned pair holds two nulls.
                privateKey = CryptoUtils.decodePrK(read);
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                ExceptionHandler.getInstance().handleSystemException(e, "Bad key decoded");
                return new KeyPair(publicKey, privateKey);
            }
            try {
                publicKey = CryptoUtils.decodePubK(read2);
                TmoLog.v(" PubK:" + CryptoUtils.puKToPem(publicKey));
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                ExceptionHandler.getInstance().handleSystemException(e, "Bad key decoded");
            }
            return new KeyPair(publicKey, privateKey);
        } else {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "SecureStorage is needed");
        }
    }

    /**
     * Alias counterpart of readDefaultKeys, reading through the alias overload of read.
     * getKeyPair(Context) also calls it with the storage's default alias to read the default-alias
     * entries.
     */
    private KeyPair readCustomKeys(SecureStorage secureStorage, String str) throws ASDKException {
        if (secureStorage == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "SecureStorage is needed");
        } else if (str == null || str.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Alias is needed");
        } else {
            TmoLog.v("reading existing custom keys from secure storage...");
            byte[] read = secureStorage.read(privateKeyStorageKey, str);
            byte[] read2 = secureStorage.read(publicKeyStorageKey, str);
            // on a decoding failure the keys decoded so far are returned, the rest stays null
            PublicKey publicKey = null;
            PrivateKey privateKey = null;
            try {
                privateKey = CryptoUtils.decodePrK(read);
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                ExceptionHandler.getInstance().handleSystemException(e, "Bad key decoded");
                return new KeyPair(publicKey, privateKey);
            }
            try {
                publicKey = CryptoUtils.decodePubK(read2);
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                sb.append(" PubK:\n");
                sb.append(CryptoUtils.puKToPem(publicKey));
                TmoLog.v(sb.toString());
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                ExceptionHandler.getInstance().handleSystemException(e, "Bad key decoded");
            }
            return new KeyPair(publicKey, privateKey);
        }
    }

    /**
     * Returns the shared default storage, creating it under the "sdk_dhkeypair" name on first use.
     * Later calls only swap in the new Context with setCtx, so the instance lives until destroy.
     * Being static synchronized, it holds the KeyPairHelper.class monitor, the same one destroy
     * locks, so the two never interleave.
     */
    private static synchronized SecureStorage getDefaultStorage(Context context) throws ASDKException {
        if (context != null) {
            if (defaultStorage == null) {
                defaultStorage = new SecureStorage("sdk_dhkeypair", context);
            } else {
                defaultStorage.setCtx(context);
            }
            return defaultStorage;
        }
        throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context " +
                                                                                                            "is " +
                                                                                                            "needed");
    }

    /**
     * Same lazy pattern for the alias storage, built from the "sdk_dhkeypair" name plus the alias.
     * Context is checked before the alias, so a null Context is reported when both are missing.
     */
    private static synchronized SecureStorage getCustomStorage(Context context, String str) throws ASDKException {
        if (context == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        } else if (str != null && !str.isEmpty()) {
            if (customStorage == null) {
                customStorage = new SecureStorage("sdk_dhkeypair", context, str);
            } else {
                customStorage.setCtx(context);
            }
            return customStorage;
        } else {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Alias is needed");
        }
    }

    /**
     * Renders Y as lowercase hex with no sign or leading zeros, then pads it to an even length so
     * the text splits into whole bytes. For example Y = 0x0abc gives "abc", which becomes "0abc".
     */
    private String publicKeyHex(DHPublicKey dHPublicKey) {
        String bigInteger = dHPublicKey.getY().toString(16);
        if (bigInteger.length() % 2 != 0) {
            TmoLog.d("got public key with the first byte < 16");
            bigInteger = "0" + bigInteger;
        }
        return bigInteger;
    }

    /**
     * Removes the default pair in both of its forms, the default-alias entries and the bare
     * entries, from the default storage; entries in the alias storage are not touched.
     */
    public void clearAllKeyPair(Context context) throws ASDKException {
        if (context == null) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        }
        SecureStorage defaultStorage2 = getDefaultStorage(context);
        if (defaultStorage2 == null) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "SecureStorage is needed");
        }
        defaultStorage2.removeKey(defaultStorage2.getDefaultAlias() + privateKeyStorageKey);
        defaultStorage2.removeKey(defaultStorage2.getDefaultAlias() + publicKeyStorageKey);
        defaultStorage2.removeKey(privateKeyStorageKey);
        defaultStorage2.removeKey(publicKeyStorageKey);
    }

    /**
     * Builds a DH public key from a string in the encoding named by the second argument.
     * NODE_JS_COMPATIBLE and HEX take the string as Y and pair it with the MODP group 14 prime and
     * generator from CryptoUtils; BASE64 is handed to CryptoUtils.decodeServerPuk. An unknown
     * encoding throws UnsupportedOperationException and bad hex a NumberFormatException; the
     * catches below handle neither.
     */
    public DHPublicKey decodeDHPublicKey(String str, String str2) throws ASDKException {
        if (str == null || str.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Encoded key is needed");
        } else if (str2 == null || str2.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Key encoding is needed");
        } else {
            DHPublicKey dHPublicKey = null;
            try {
                if ("NODE_JS_COMPATIBLE".equals(str2)) {
                    KeyFactory instance = KeyFactory.getInstance("DH");
                    // Base64 flag 2 is NO_WRAP. Parsing the hex form with radix 16 yields a
                    // non-negative Y even when the first byte has its top bit set: bytes 0x80 0x01
                    // give "8001", which is 32769.
                    BigInteger bigInteger = new BigInteger(CryptoUtils.bytesToHexString(Base64.decode(str, 2)), 16);
                    BigInteger bigInteger2 = CryptoUtils.MODP_GROUP14_P;
                    BigInteger bigInteger3 = CryptoUtils.MODP_GROUP14_G;
                    DHPublicKeySpec dHPublicKeySpec = new DHPublicKeySpec(bigInteger, bigInteger2, bigInteger3);
                    return (DHPublicKey) instance.generatePublic(dHPublicKeySpec);
                } else if ("HEX".equals(str2)) {
                    KeyFactory instance2 = KeyFactory.getInstance("DH");
                    BigInteger bigInteger4 = new BigInteger(str, 16);
                    BigInteger bigInteger5 = CryptoUtils.MODP_GROUP14_P;
                    BigInteger bigInteger6 = CryptoUtils.MODP_GROUP14_G;
                    DHPublicKeySpec dHPublicKeySpec2 = new DHPublicKeySpec(bigInteger4, bigInteger5, bigInteger6);
                    return (DHPublicKey) instance2.generatePublic(dHPublicKeySpec2);
                } else if ("BASE64".equals(str2)) {
                    return CryptoUtils.decodeServerPuk(str);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Invalid Key Encoding:");
                    sb.append(str2);
                    sb.append(", should be ");
                    sb.append("NODE_JS_COMPATIBLE");
                    sb.append("|");
                    sb.append("HEX");
                    sb.append("|");
                    sb.append("BASE64");
                    throw new UnsupportedOperationException(sb.toString());
                }
            } catch (NoSuchAlgorithmException e) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("decodeDHPublicKey exception : ");
                sb2.append(e.getMessage());
                TmoLog.e(sb2.toString());
                ExceptionHandler.getInstance().handleSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, e.getMessage());
            } catch (InvalidKeySpecException e2) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("decodeDHPublicKey exception : ");
                sb3.append(e2.getMessage());
                TmoLog.e(sb3.toString());
                ExceptionHandler.getInstance().handleSystemException(ExceptionCode.INVALID_ARGUMENTS, e2.getMessage());
            }
            return dHPublicKey;
        }
    }


    /**
     * Releases each shared storage's Context and clears the field, so the next lookup builds a
     * fresh instance. The block locks KeyPairHelper.class, the monitor the static synchronized
     * getters hold.
     */
    public void destroy() {
        synchronized (KeyPairHelper.class) {
            SecureStorage secureStorage = defaultStorage;
            if (secureStorage != null) {
                secureStorage.releaseContext();
                defaultStorage = null;
            }
            SecureStorage secureStorage2 = customStorage;
            if (secureStorage2 != null) {
                secureStorage2.releaseContext();
                customStorage = null;
            }
        }
    }

    /**
     * Turns a DH public key into a string in one of the three encodings decodeDHPublicKey accepts.
     * A null key or an empty encoding throws MISSING_INPUT, and TextUtils.isEmpty counts null as
     * empty. An unknown encoding goes to handleSystemException, and an empty string is returned if
     * that call returns.
     */
    public String encodeDHPublicKey(DHPublicKey dHPublicKey, String str) throws ASDKException {
        String str2 = "";
        if (dHPublicKey == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Public key is " +
                                                                                                    "missing");
        } else if (TextUtils.isEmpty(str)) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Key encoding is " +
                                                                                                    "missing");
        } else if ("NODE_JS_COMPATIBLE".equals(str)) {
            // Base64 NO_WRAP of the padded hex's bytes, giving Y's big-endian bytes with no sign
            // byte; Y = 0x80 encodes as "gA==".
            return Base64.encodeToString(CryptoUtils.hexStringToByteArray(publicKeyHex(dHPublicKey)), 2);
        } else {
            if ("HEX".equals(str)) {
                return publicKeyHex(dHPublicKey);
            }
            if ("BASE64".equals(str)) {
                // toByteArray is two's complement, so a Y whose top bit is set gains a leading
                // zero byte: Y = 0x80 gives bytes 00 80 and "AIA=", unlike the NODE_JS_COMPATIBLE
                // form.
                return Base64.encodeToString(dHPublicKey.getY().toByteArray(), 2);
            }
            StringBuilder sb = new StringBuilder();
            sb.append("Invalid Key Encoding:");
            sb.append(str);
            sb.append(", should be ");
            sb.append("NODE_JS_COMPATIBLE");
            sb.append("|");
            sb.append("HEX");
            sb.append("|");
            sb.append("BASE64");
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, sb.toString());
            return str2;
        }
    }

    /**
     * Always writes a new default pair and moves it to the default-alias entries, which
     * getKeyPair(Context) reads first.
     */
    public KeyPair generateNewDeviceKeys(Context context) throws ASDKException {
        if (context != null) {
            SecureStorage defaultStorage2 = getDefaultStorage(context);
            KeyPair keyPair = generateAndSaveDefaultKeys(defaultStorage2);
            // The pair returned is the one held in memory from generation, not a read-back of the
            // migrated bytes.
            migrateDefaultKeys(defaultStorage2);
            return keyPair;
        }
        throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context "+
                                                                                                            "is " +
                                                                                                            "needed");
    }

    /**
     * Returns the alias's stored pair when both alias-prefixed entries exist; otherwise it
     * generates a new pair and writes both halves, even if one half was already present.
     */
    public KeyPair getKeyPair(Context context, String str) throws ASDKException {
        if (context == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        } else if (str == null || str.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Alias is needed");
        } else if (str.isEmpty()) {
            return getKeyPair(context);
        } else {
            SecureStorage customStorage2 = getCustomStorage(context, str);
            if (customStorage2.hasValueForKey(str + publicKeyStorageKey) && customStorage2.hasValueForKey(str + privateKeyStorageKey)) {
                return readCustomKeys(customStorage2, str);
            }
            return generateAndSaveCustomKeys(customStorage2, str);
        }
    }

    /**
     * Maps an AES-CBC cipher name to its key length in bits, ignoring case, so "AES-192-CBC" gives
     * 192. Any other name goes to handleSystemException as UN_SUPPORTED_OPERATION, and 0 is
     * returned if that call returns.
     */
    public int keyBitSizeByAlgo(String str) throws ASDKException {
        if (str == null || str.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Algorithm is " +
                                                                                                    "needed");
        } else if ("aes-256-cbc".equalsIgnoreCase(str)) {
            return 256;
        } else {
            if ("aes-192-cbc".equalsIgnoreCase(str)) {
                return 192;
            }
            if ("aes-128-cbc".equalsIgnoreCase(str)) {
                return 128;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("Algorithm ");
            sb.append(str);
            sb.append(" not supported");
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, sb.toString());
            return 0;
        }
    }

    /**
     * Moves the bare default pair to the default-alias entries, public half first. Each half is
     * read, written under the alias-prefixed key, then its bare entry is removed. Nothing moves
     * unless both bare halves exist, so a lone half stays where it is.
     */
    public void migrateDefaultKeys(SecureStorage secureStorage) throws ASDKException {
        if (secureStorage == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "SecureStorage is " +
                                                                                                    "needed");
        } else if (secureStorage.hasValueForKey(publicKeyStorageKey) && secureStorage.hasValueForKey(privateKeyStorageKey)) {
            // Writing before removing means a failure between the two steps leaves the value in
            // both places rather than in neither.
            secureStorage.write(secureStorage.getDefaultAlias() + publicKeyStorageKey, secureStorage.read(publicKeyStorageKey));
            secureStorage.removeKey(publicKeyStorageKey);
            secureStorage.write(secureStorage.getDefaultAlias() + privateKeyStorageKey, secureStorage.read(privateKeyStorageKey));
            secureStorage.removeKey(privateKeyStorageKey);
        }
    }

    /**
     * Always generates a new pair for the alias through the shared alias storage, without looking
     * for an existing one; getKeyPair(Context, String) reads it back later.
     */
    public KeyPair generateNewDeviceKeys(Context context, String str) throws ASDKException {
        if (context == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        } else if (str != null && !str.isEmpty()) {
            return generateAndSaveCustomKeys(getCustomStorage(context, str), str);
        } else {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Alias is needed");
        }
    }

    /**
     * Shared-secret variant; both strings must be non-empty, and the alias also selects the alias
     * storage.
     */
    public KeyPair generateNewDeviceKeys(Context context, String str,
                                         String str2) throws ASDKException {
        if (context == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context " +
                                                                                                                 "is " +
                                                                                                                 "needed");
        } else if (str == null || str.isEmpty() || str2 == null || str2.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Alias and " +
                                                                                                    "shared secret" +
                                                                                                    " are needed");
        } else {
            return generateAndSaveSharedSecretKeys(getCustomStorage(context, str), str, str2);
        }
    }

    /**
     * Picks the default pair in priority order. Default-alias entries are read with
     * readCustomKeys, then bare entries with readDefaultKeys; otherwise a new pair is generated
     * into the bare entries and read back. That last branch does not migrate, so the bare entries
     * stay until generateNewDeviceKeys(Context) or migrateDefaultKeys moves them.
     */
    public KeyPair getKeyPair(Context context) throws ASDKException {
        if (context != null) {
            SecureStorage defaultStorage2 = getDefaultStorage(context);
            if (defaultStorage2.hasValueForKey(defaultStorage2.getDefaultAlias() + publicKeyStorageKey) && defaultStorage2.hasValueForKey(defaultStorage2.getDefaultAlias() + privateKeyStorageKey)) {
                defaultStorage2.setCtx(context);
                return readCustomKeys(defaultStorage2, defaultStorage2.getDefaultAlias());
            } else if (defaultStorage2.hasValueForKey(publicKeyStorageKey) && defaultStorage2.hasValueForKey(privateKeyStorageKey)) {
                defaultStorage2.setCtx(context);
                return readDefaultKeys(defaultStorage2);
            } else {
                defaultStorage2.setCtx(context);
                generateAndSaveDefaultKeys(defaultStorage2);
                // Returning the read-back pair gives the decoded stored bytes rather than the
                // generated objects, the same result a later call would produce.
                return readDefaultKeys(defaultStorage2);
            }
        } else {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        }
    }
}
