/*
 * Test stand-in: the state of the device-token (DAT) backend behind the stub server's DAT, SIT and
 * REM handlers (stubs.server.handlers).
 * Replaces: the DAT service, which keeps each device's registration (its Diffie-Hellman key and
 * the server key it was given), the PoP signing key each device posted, the DATs it issued (JWTs
 * it signs with its own RSA key), the carrier tokens of the SIT exchange and the REM reports.
 * It checks what the app sends: the attributes must decrypt with the agreed key, a PoP must
 * verify with the device's own key and match the signed headers and body.
 */
package stubs.dat;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import stubs.server.StubRequest;

public final class DatBackend {

    /** RFC 3526 group 14, the group the app's keys use. */
    static final BigInteger P = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22"
                    + "514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6"
                    + "F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3D"
                    + "C2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB"
                    + "9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E8603"
                    + "9B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA0510"
                    + "15728E5A8AACAA68FFFFFFFFFFFFFFFF", 16);
    static final BigInteger G = BigInteger.valueOf(2);
    /** Lifetime of the DATs this backend issues. */
    public static final long DAT_TTL_SECONDS = 24 * 3600;

    /** A device known by its Diffie-Hellman public key (Device_PK). */
    public static final class Device {
        public final String devicePk;
        public final KeyPair serverKeys;
        public volatile boolean enriched;
        public volatile PublicKey popKey;
        public volatile JSONObject attributes;

        Device(String devicePk, KeyPair serverKeys) {
            this.devicePk = devicePk;
            this.serverKeys = serverKeys;
        }
    }

    /** Device_PK → device. */
    public static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();
    /** DAT → the PoP key of the device it was issued to. */
    public static final Map<String, PublicKey> DAT_POP_KEYS = new ConcurrentHashMap<>();
    /** carrier token → IMSI it was issued for by the SIT exchange. */
    public static final Map<String, String> CARRIER_TOKENS = new ConcurrentHashMap<>();
    /** REM reports accepted, bodies as posted. */
    public static final List<String> REM_REPORTS = new CopyOnWriteArrayList<>();

    private static final KeyPair SIGNING_KEYS = rsaKeys();

    private DatBackend() {
    }

    public static void reset() {
        DEVICES.clear();
        DAT_POP_KEYS.clear();
        CARRIER_TOKENS.clear();
        REM_REPORTS.clear();
    }

    private static KeyPair rsaKeys() {
        try {
            return KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps the device's key with a new server key pair.
     *
     * @return the server's public key in the "NODE_JS_COMPATIBLE" form: Base64 of Y's unsigned
     * big-endian bytes
     */
    public static String registerDevice(String devicePk) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
        generator.initialize(new DHParameterSpec(P, G));
        Device device = new Device(devicePk, generator.generateKeyPair());
        DEVICES.put(devicePk, device);
        byte[] y = ((DHPublicKey) device.serverKeys.getPublic()).getY().toByteArray();
        if (y[0] == 0) {
            y = Arrays.copyOfRange(y, 1, y.length);
        }
        return Base64.getEncoder().encodeToString(y);
    }

    /**
     * Decrypts Device_Attributes: AES-256-CBC with the first 32 bytes of the DH secret as key and
     * the next 16 as IV.
     */
    public static JSONObject decryptAttributes(Device device, String base64Attributes) throws Exception {
        BigInteger y = new BigInteger(1, Base64.getDecoder().decode(device.devicePk));
        PublicKey devicePublic = KeyFactory.getInstance("DH").generatePublic(new DHPublicKeySpec(y, P, G));
        KeyAgreement agreement = KeyAgreement.getInstance("DH");
        agreement.init(device.serverKeys.getPrivate());
        agreement.doPhase(devicePublic, true);
        byte[] secret = agreement.generateSecret();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, 0, 32, "AES"), new IvParameterSpec(secret, 32, 16));
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(base64Attributes));
        return new JSONObject(new String(plain, StandardCharsets.UTF_8));
    }

    public static PublicKey popKey(String pem) throws Exception {
        String base64 = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }

    /**
     * Issues a DAT (RS256 JWT) for the PoP key; network holds the line the token vouches for
     * (null for a local DAT).
     */
    public static String issueDat(PublicKey popKey, String transId, JSONObject network) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONObject claims = new JSONObject()
                .put("iss", "stub-dat")
                .put("jti", UUID.randomUUID().toString())
                .put("iat", now)
                .put("exp", now + DAT_TTL_SECONDS)
                .put("trans_id", transId);
        if (network != null) {
            claims.put("network", network);
        }
        String signingInput = segment("{\"typ\":\"JWT\",\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8))
                + "." + segment(claims.toString().getBytes(StandardCharsets.UTF_8));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(SIGNING_KEYS.getPrivate());
        signer.update(signingInput.getBytes(StandardCharsets.UTF_8));
        String dat = signingInput + "." + segment(signer.sign());
        DAT_POP_KEYS.put(dat, popKey);
        return dat;
    }

    private static String segment(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * Why the request's PoP (x-authorization) does not hold, or null when it does: the DAT in
     * authorization must be one this backend issued, the JWT must verify with that device's PoP
     * key and be unexpired, and its edts must be the SHA-256 (hex, or unpadded Base64url when the
     * header says "hash":"Base64") of the values of the headers its ehts names, then the query or
     * the body without backslashes.
     */
    public static String popProblem(StubRequest request) {
        try {
            PublicKey popKey = DAT_POP_KEYS.get(String.valueOf(request.header("authorization")));
            if (popKey == null) {
                return "unknown DAT";
            }
            String[] jwt = String.valueOf(request.header("x-authorization")).split("\\.");
            if (jwt.length != 3) {
                return "no PoP";
            }
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(popKey);
            verifier.update((jwt[0] + "." + jwt[1]).getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(Base64.getUrlDecoder().decode(jwt[2]))) {
                return "bad PoP signature";
            }
            JSONObject header = new JSONObject(new String(Base64.getUrlDecoder().decode(jwt[0]), StandardCharsets.UTF_8));
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8));
            if (claims.getLong("exp") * 1000 < System.currentTimeMillis()) {
                return "PoP expired";
            }
            StringBuilder source = new StringBuilder();
            for (String name : claims.getString("ehts").split(";")) {
                if (name.equals("body")) {
                    source.append(request.bodyString().replace("\\", ""));
                } else if (name.equals("query")) {
                    source.append(request.rawQuery == null ? "" : request.rawQuery);
                } else if (!name.isEmpty()) {
                    source.append(request.header(name));
                }
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.toString().getBytes(StandardCharsets.UTF_8));
            String expected = "Base64".equals(header.optString("hash"))
                    ? Base64.getUrlEncoder().withoutPadding().encodeToString(digest)
                    : String.format("%064x", new BigInteger(1, digest));
            return expected.equals(claims.getString("edts")) ? null : "edts does not match the signed headers and body";
        } catch (Exception e) {
            return "bad PoP: " + e;
        }
    }
}
