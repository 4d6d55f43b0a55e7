/*
 * Supplies the device RSA key pair from a SecureStorage named "sdk_rsakeykpair", where the public
 * key is kept as X.509 bytes under "PUBK" and the private key as PKCS#8 bytes under "PRK". A read
 * decodes the stored bytes; when the entry is missing, a new pair is generated and both entries
 * are written. The storage is created lazily on first use and bound to that call's context.
 * release frees it and drops the singleton, so the next getInstance starts without storage.
 */
package com.valsaro.popsigning;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RsaKeyPairHelper {
    
    private static RsaKeyPairHelper instance;
    private SecureStorage secureStorage = null;
    
    private RsaKeyPairHelper()
    {
        
    }
    
    public static synchronized RsaKeyPairHelper getInstance()
    {
        if(instance == null)
        {
            instance = new RsaKeyPairHelper();
        }
        return instance;
    } 
    
    /**
     * With isGeneratingKeyPair true, a new pair always replaces the stored one; getDevicePublicKey
     * passes false, so it reads the stored key when present.
     */
    private synchronized PublicKey getPublicKeyInternal(boolean isGeneratingKeyPair, Context context) throws Exception{
        try{
            PublicKey key;
            SecureStorage storage = getSecureStorage(context);
            if(!isGeneratingKeyPair && storage.hasValueForKey("PUBK"))
            {
                byte[] pubK = storage.read("PUBK");
                key =decodePubK(pubK);
            }
            else
            {
                KeyPair localKeys =  generateKeyPair(context);
                key = localKeys.getPublic();
            }
            return key;
        }
        catch(Exception e)
        {
            // Any failure, including a decoding error, is rethrown wrapped in a plain Exception
            // with the original as its cause.
            throw new Exception(e);
        }
        
    }

    public synchronized PrivateKey getDevicePrivateKey(Context context) throws Exception {
        try {
            PrivateKey key;
            SecureStorage storage = getSecureStorage(context);
            // Generating here also rewrites "PUBK", so the stored public key keeps matching this
            // private key.
            if(storage.hasValueForKey("PRK"))
            {
                byte[] prK = storage.read("PRK");
                key = decodePrivateKey(prK);
            }
            else
            {
                KeyPair localKeys =  generateKeyPair(context);
                key = localKeys.getPrivate();
            }
            return key;
        
        } catch (Exception e) {
            throw new Exception(e);
        }

    }
    
    public PublicKey getDevicePublicKey(Context context) throws Exception{
        return getPublicKeyInternal(false, context);
    }
    
    
    public void release()
    {
        if (secureStorage != null) {
            secureStorage.releaseContext();
        }
        instance = null;
    }
    

    private PrivateKey decodePrivateKey(byte[] key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(pKCS8EncodedKeySpec);
    }

    public PublicKey decodePubK(byte[] key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    public KeyPair generateKeyPair(Context context) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, Exception{
        SecureStorage storage = getSecureStorage(context);
        // There is no initialize call, so key size and parameters are the provider's defaults.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        KeyPair keyPair = generator.genKeyPair();
        storage.write("PUBK", keyPair.getPublic().getEncoded());
        storage.write("PRK", keyPair.getPrivate().getEncoded());
        return keyPair;
    }

    public synchronized SecureStorage getSecureStorage(Context context) throws Exception
    {
        // Only the first context is used; later ones are ignored until release drops the instance.
        if(secureStorage==null)
        {
            secureStorage =  new SecureStorage("sdk_rsakeykpair", context);
        }
        return secureStorage;
    }

}
