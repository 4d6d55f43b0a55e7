/*
 * Builds and signs a three-part JWT, with header, claims and signature joined by dots. The claims
 * come from buildPayload: iat and exp come from the shared static NetworkTimeManager, and ehts and
 * edts come from the constructor fields. The getJwt and getJwtBase64 variants differ only in the
 * fixed header text and in whose key signs. The context-only variants sign with the device private
 * key from RsaKeyPairHelper, then check the result against the device public key. The PrivateKey
 * variants sign with the caller's key and skip that check.
 */
package com.valsaro.popsigning;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Class responsible for JWT signing and verifying the signature of the JWT
 */
public class DatPop {

    /**
     * EHTS and EDTS values for the JWS payload
     */
    public String headerNames;
    /**
     * Written unchanged as the edts claim, just as headerNames becomes ehts.
     */
    public String bodyHash;
    /**
     * Clock used for the issued and expiry times
     */
    public static final NetworkTimeManager timeManager = new NetworkTimeManager();
    /**
     * TTL for the generated token
     */
    private long tokenTtl = 86400L;

    /**
     * Keeps the default tokenTtl of 86400, which buildPayload adds as seconds, so exp lands one
     * day after iat.
     */
    public DatPop(String headerNames, String bodyHash) {
        this.headerNames = headerNames;
        this.bodyHash = bodyHash;
    }

    /**
     * Create the pop payload value
     */
    private String buildPayload(Context context) throws Exception {
        JSONObject payload = new JSONObject();
        // prepare payload
        long millis;
        // timeManager is static, so every instance shares one clock, and it is re-initialised from
        // the context on each payload before being read.
        timeManager.init(NetworkTimeUtil.init(context));
        try {
            // The value is treated as milliseconds and truncated to seconds: 1700000000123 gives
            // iat 1700000000 and, with the default TTL, exp 1700086400.
            millis = timeManager.timeNow();
            payload.put("iat", millis / 1000L);
            payload.put("exp", millis / 1000L + tokenTtl);
            payload.put("ehts", headerNames);
            payload.put("edts", bodyHash);
            Timber.v("Pop Expires on : %s & popTokenTTL: %s", payload.get("exp"), tokenTtl);
        } catch (JSONException e) {
            Timber.e("Unable to get time");
            // Only JSONException is caught and wrapped here; anything thrown by init or timeNow
            // propagates unchanged.
            throw new Exception(e);
        }
        return payload.toString();
    }


    /**
     * Sign data using the device private key.
     */
    public byte[] signWithDeviceKey(String data, Context context) throws Exception {
        // Same as sign, but the key is looked up through the RsaKeyPairHelper singleton on each
        // call.
        return sign(data, RsaKeyPairHelper.getInstance().getDevicePrivateKey(context));
    }

    /**
     * Sign data using privateKey
     */
    public byte[] sign(String data, PrivateKey privateKey) throws Exception {
        Timber.d("sign: signing with private RSA key");
        try {
            Signature signer = Signature.getInstance(SIGNATURE_ALGORITHM);
            signer.initSign(privateKey);
            // The string is signed as its UTF-8 bytes, so callers must verify the same byte form.
            signer.update(data.getBytes("UTF8"));

            return signer.sign();
        } catch (SignatureException | NoSuchAlgorithmException | InvalidKeyException |
                UnsupportedEncodingException e) {
            // The checked crypto and encoding failures are rethrown as one generic Exception, with
            // the cause kept.
            throw new Exception(e);
        }
    }

    /**
     * Verify data using the device public key.
     */
    public boolean verify(String data, byte[] signature, Context context) throws Exception {
        try {
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            PublicKey clientPublicKey = RsaKeyPairHelper.getInstance().getDevicePublicKey(context);
            // Logs the device public key in PEM form, which lets a logged token be checked by
            // hand.
            Timber.d("verify: Public RSA signing key=\n" + CryptoUtils.puKToPem(clientPublicKey));

            verifier.initVerify(clientPublicKey);
            // getBytes() uses the platform default charset, which is UTF-8 on Android, so it
            // matches the bytes signed in sign.
            verifier.update(data.getBytes());

            // A signature that does not match returns false; only setup or malformed-signature
            // problems throw.
            return verifier.verify(signature);
        } catch (SignatureException | NoSuchAlgorithmException | InvalidKeyException  e) {
            throw new Exception(e);
        }
    }

    public String getJwt(Context context) throws Exception {
        // Context is needed both for the time source in buildPayload and for the device key
        // lookup.
        if (context == null) {
            Timber.d("getJwt: Context is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Context should not be null");
        }
        String claims = buildPayload(context);
        // The header is a fixed JSON string declaring RS256. The encoded header and claims joined
        // by a dot form the exact input that gets signed.
        String jwt = CryptoUtils.jwtEncodeBase64("{ \"typ\": \"JWT\",\n\"alg\": \"RS256\" }".getBytes()) + "." + CryptoUtils.jwtEncodeBase64(claims.getBytes());
        Timber.d("Unsigned jwt value " + jwt);

        byte[] signature = signWithDeviceKey(jwt, context);
        Timber.d("Signed jwt value " + CryptoUtils.jwtEncodeBase64(signature));

        // The verification result is only logged; the token is returned whether it is true or
        // false.
        Timber.d("getJwt: verified = " + verify(jwt, signature, context));

        jwt = jwt + "." + CryptoUtils.jwtEncodeBase64(signature);
        Timber.d("Actual jwt value " + jwt);
        return jwt;
    }

    /**
     * Identical to getJwt(Context) except the header carries an extra "hash": "Base64" member.
     */
    public String getJwtBase64(Context context) throws Exception {
        if (context == null) {
            Timber.d("getJwt: Context is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Context should not be null");
        }
        String claims = buildPayload(context);
        String jwt = CryptoUtils.jwtEncodeBase64("{ \"typ\": \"JWT\",\n\"alg\": \"RS256\",\n\"hash\": \"Base64\" }".getBytes()) + "." + CryptoUtils.jwtEncodeBase64(claims.getBytes());
        Timber.d("Unsigned jwt value " + jwt);

        byte[] signature = signWithDeviceKey(jwt, context);
        Timber.d("Signed jwt value " + CryptoUtils.jwtEncodeBase64(signature));

        Timber.d("getJwt: verified = " + verify(jwt, signature, context));

        jwt = jwt + "." + CryptoUtils.jwtEncodeBase64(signature);
        Timber.d("Actual jwt value " + jwt);
        return jwt;
    }

    /**
     * tokenTtl is in seconds; passing 3600 puts exp one hour after iat.
     */
    public DatPop(String headerNames, String bodyHash, long tokenTtl) {
        this.headerNames = headerNames;
        this.bodyHash = bodyHash;
        this.tokenTtl = tokenTtl;
    }

    /**
     * Build a JWT signed with the given private key.
     */
    public String getJwt(Context context, PrivateKey clientPrivateKey) throws Exception {
        // Both inputs are checked before any time or crypto work. The key-missing message is read
        // from app resources, which is why context is checked first.
        if (context == null) {
            Timber.d("getJwt: Context is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Context should not be null");
        }
        if (clientPrivateKey == null) {
            Timber.d("getJwt: client private key is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, context.getString(R.string.private_key_mandatory));
        }
        Timber.d("Attempt made to get time");
        String claims = buildPayload(context);
        String jwt = CryptoUtils.jwtEncodeBase64("{ \"typ\": \"JWT\",\n\"alg\": \"RS256\" }".getBytes()) + "." + CryptoUtils.jwtEncodeBase64(claims.getBytes());
        Timber.d("Unsigned jwt value " + jwt);

        // Signs with the caller's key; no verification follows, since no matching public key is
        // available here.
        byte[] signature = sign(jwt, clientPrivateKey);
        // Logs the raw signed bytes as a decimal list, not the encoded form that gets appended.
        Timber.d("Signed jwt value " + Arrays.toString(signature));

        jwt = jwt + "." + CryptoUtils.jwtEncodeBase64(signature);
        Timber.d("Actual jwt value " + jwt);
        return jwt;
    }

    /**
     * Build a JWT with the Base64 hash header, signed with the given private key.
     */
    public String getJwtBase64(Context context, PrivateKey clientPrivateKey) throws Exception {
        // Same checks and flow as getJwt(Context, PrivateKey), with the Base64 hash header.
        if (context == null) {
            Timber.d("getJwt: Context is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Context should not be null");
        }
        if (clientPrivateKey == null) {
            Timber.d("getJwt: client private key is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, context.getString(R.string.private_key_mandatory));
        }
        Timber.d("Attempt made to get time");
        String claims = buildPayload(context);
        String jwt = CryptoUtils.jwtEncodeBase64("{ \"typ\": \"JWT\",\n\"alg\": \"RS256\",\n\"hash\": \"Base64\" }".getBytes()) + "." + CryptoUtils.jwtEncodeBase64(claims.getBytes());
        Timber.d("Unsigned jwt value " + jwt);

        byte[] signature = sign(jwt, clientPrivateKey);
        Timber.d("Signed jwt value " + Arrays.toString(signature));

        jwt = jwt + "." + CryptoUtils.jwtEncodeBase64(signature);
        Timber.d("Actual jwt value " + jwt);
        return jwt;
    }

    /**
     * Java Signature name for RSA with SHA-256, matching the RS256 declared in every header.
     */
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

}
