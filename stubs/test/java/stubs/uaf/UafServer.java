/*
 * Test stand-in: the biometric (FIDO UAF) server of the sign-in service, reached through the BAS
 * endpoints (environment keys API_REG_*, API_AUTH_INIT, API_AUTH_FINISH*, API_AUTH_CODE_FINISH);
 * see stubs.server.handlers.Bas*Handler.
 * Replaces: the RP's UAF server. It answers an init with a UAF request (a fresh challenge; for
 * authentication a policy naming the user's registered keys), and a finish by checking the
 * client's response: the challenge it was given, the facet of the init, the assertion's
 * signature with the key registered, the hash of the transaction a test had it ask to confirm (registration: the surrogate signature with the new key).
 * It keeps the extensions the client's messages carry (the context data of its extension
 * processors) and the registrations it accepted, per account of stubs.ras.RasAccounts, and then answers
 * as the sign-in service does (a token or an auth code of a session of that account); a deletion
 * answers with the Dereg request of the deleted keys.
 */
package stubs.uaf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.ras.RasAccounts;

public final class UafServer {

    /** One key registered by an account. */
    public static final class Registration {
        public final String aaid;
        public final String keyID;
        final byte[] publicKey;
        final int publicKeyAlgorithm;
        long signCounter;

        Registration(String aaid, String keyID, byte[] publicKey, int publicKeyAlgorithm) {
            this.aaid = aaid;
            this.keyID = keyID;
            this.publicKey = publicKey;
            this.publicKeyAlgorithm = publicKeyAlgorithm;
        }
    }

    private static final class Challenge {
        final String userId;
        final String facetID;
        final String sessionId;
        /** The text the user is asked to confirm, or null */
        String transaction;

        Challenge(String userId, String facetID, String sessionId) {
            this.userId = userId;
            this.facetID = facetID;
            this.sessionId = sessionId;
        }
    }

    private static final Map<String, List<Registration>> REGISTRATIONS = new HashMap<>();
    private static final Map<String, Challenge> CHALLENGES = new HashMap<>();
    private static final Map<String, String> TRANSACTIONS = new HashMap<>();
    /** The extensions the client's messages carried: id to data, the latest of each id */
    private static final Map<String, String> EXTENSIONS = new HashMap<>();

    private UafServer() {
    }

    /** The account's registered keys (a copy). */
    public static synchronized List<Registration> registrations(String userId) {
        List<Registration> list = REGISTRATIONS.get(userId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static synchronized void clear() {
        REGISTRATIONS.clear();
        CHALLENGES.clear();
        TRANSACTIONS.clear();
        EXTENSIONS.clear();
    }

    /** The data of the extension with this id that a client message carried last, or null. */
    public static synchronized String extension(String id) {
        return EXTENSIONS.get(id);
    }

    static String b64url(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    static byte[] unb64url(String text) {
        return Base64.getUrlDecoder().decode(text.replace("=", "").trim());
    }

    /** The SDK message a body carries in "message" (URL-safe Base64 of JSON). */
    private static JSONObject sdkMessage(JSONObject body) throws JSONException {
        JSONObject message = new JSONObject(new String(unb64url(body.getString("message")), StandardCharsets.UTF_8));
        JSONArray extensions = message.optJSONArray("extensions");
        for (int i = 0; extensions != null && i < extensions.length(); i++) {
            EXTENSIONS.put(extensions.getJSONObject(i).getString("id"), extensions.getJSONObject(i).getString("data"));
        }
        return message;
    }

    private static JSONObject answer(String operation, String protocolMessage) throws JSONException {
        JSONObject message = new JSONObject().put("version", "1.0").put("operation", operation).put("protocol", "uaf_1.0");
        if (protocolMessage != null) {
            message.put("protocolMessage", protocolMessage);
        }
        return new JSONObject().put("statusCode", "4000")
                .put("message", b64url(message.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONObject header(String op, String serverData) throws JSONException {
        return new JSONObject().put("upv", new JSONObject().put("major", 1).put("minor", 0))
                .put("op", op).put("appID", "").put("serverData", serverData);
    }

    private static String newChallenge(String userId, String facetID, String sessionId) {
        byte[] random = new byte[32];
        new java.security.SecureRandom().nextBytes(random);
        String challenge = b64url(random);
        CHALLENGES.put(challenge, new Challenge(userId, facetID, sessionId));
        return challenge;
    }

    /** Answers a registration init of the session's account with a Reg request. */
    public static synchronized JSONObject regInit(String sessionId, JSONObject body) throws JSONException {
        RasAccounts.Account account = RasAccounts.sessionAccount(sessionId);
        if (account == null) {
            return new JSONObject().put("error_description", "The session has ended. Sign in again.");
        }
        String facetID = sdkMessage(body).getJSONObject("app").getString("id");
        String challenge = newChallenge(account.userId, facetID, sessionId);
        JSONObject request = new JSONObject().put("header", header("Reg", UUID.randomUUID().toString()))
                .put("challenge", challenge)
                .put("username", account.userId);
        JSONArray accepted = new JSONArray().put(new JSONArray().put(new JSONObject()
                .put("userVerification", 2).put("assertionSchemes", new JSONArray().put("UAFV1TLV"))));
        JSONObject policy = new JSONObject().put("accepted", accepted);
        JSONArray keyIDs = new JSONArray();
        for (Registration registration : registrations(account.userId)) {
            keyIDs.put(registration.keyID);
        }
        if (keyIDs.length() > 0) {
            policy.put("disallowed", new JSONArray().put(new JSONObject().put("keyIDs", keyIDs)));
        }
        request.put("policy", policy);
        return answer("INIT_REG", new JSONArray().put(request).toString());
    }

    /** Checks a registration response and keeps its key. @return the session registered for, or null */
    public static synchronized String regFinish(JSONObject body) throws Exception {
        JSONObject response = uafResponse(body);
        Challenge challenge = challengeOf(response);
        byte[] assertion = unb64url(response.getJSONArray("assertions").getJSONObject(0).getString("assertion"));
        byte[] krdTlv = firstTlv(value(assertion, 0x3E01), 0x3E03);
        Map<Integer, byte[]> krd = tlvs(value(krdTlv, 0x3E03));
        byte[] signature = tlvs(tlvs(value(assertion, 0x3E01)).get(0x3E08)).get(0x2E06);
        byte[] info = krd.get(0x2E0E);
        int signatureAlgorithm = u16(info, 3);
        int publicKeyAlgorithm = u16(info, 5);
        byte[] publicKey = krd.get(0x2E0C);
        if (!verify(publicKey, publicKeyAlgorithm, signatureAlgorithm, krdTlv, signature)) {
            throw new SecurityException("The registration signature is not valid");
        }
        checkChallengeHash(response, krd.get(0x2E0A));
        Registration registration = new Registration(new String(krd.get(0x2E0B), StandardCharsets.UTF_8),
                b64url(krd.get(0x2E09)), publicKey, publicKeyAlgorithm);
        REGISTRATIONS.computeIfAbsent(challenge.userId, k -> new ArrayList<>()).add(registration);
        return challenge.sessionId;
    }

    /** The account's next authentication asks the user to confirm this text (a transaction of the RP). */
    public static synchronized void confirmNext(String userId, String text) {
        TRANSACTIONS.put(userId, text);
    }

    /** Answers an authentication init with an Auth request for the account's keys (and a transaction to confirm). */
    public static synchronized JSONObject authInit(String userId, JSONObject body) throws JSONException {
        List<Registration> registrations = registrations(userId);
        if (registrations.isEmpty()) {
            return new JSONObject().put("error_description", "No biometric registration for this user.");
        }
        String facetID = sdkMessage(body).getJSONObject("app").getString("id");
        JSONArray accepted = new JSONArray();
        for (Registration registration : registrations) {
            accepted.put(new JSONArray().put(new JSONObject()
                    .put("aaid", new JSONArray().put(registration.aaid))
                    .put("keyIDs", new JSONArray().put(registration.keyID))));
        }
        String challenge = newChallenge(userId, facetID, null);
        JSONObject request = new JSONObject().put("header", header("Auth", UUID.randomUUID().toString()))
                .put("challenge", challenge)
                .put("policy", new JSONObject().put("accepted", accepted));
        String transaction = TRANSACTIONS.remove(userId);
        if (transaction != null) {
            CHALLENGES.get(challenge).transaction = transaction;
            request.put("transaction", new JSONArray().put(new JSONObject().put("contentType", "text/plain")
                    .put("content", b64url(transaction.getBytes(StandardCharsets.UTF_8)))));
        }
        return answer("INIT_AUTH", new JSONArray().put(request).toString());
    }

    /** Checks an authentication response. @return the account's user id */
    public static synchronized String authFinish(JSONObject body) throws Exception {
        JSONObject response = uafResponse(body);
        Challenge challenge = challengeOf(response);
        byte[] assertion = unb64url(response.getJSONArray("assertions").getJSONObject(0).getString("assertion"));
        byte[] content = value(assertion, 0x3E02);
        byte[] signedTlv = firstTlv(content, 0x3E04);
        Map<Integer, byte[]> signed = tlvs(value(signedTlv, 0x3E04));
        byte[] signature = tlvs(content).get(0x2E06);
        String keyID = b64url(signed.get(0x2E09));
        Registration registration = null;
        for (Registration candidate : registrations(challenge.userId)) {
            if (candidate.keyID.equals(keyID)) {
                registration = candidate;
            }
        }
        if (registration == null) {
            throw new SecurityException("The key is not registered for this user");
        }
        if (!verify(registration.publicKey, registration.publicKeyAlgorithm, u16(signed.get(0x2E0E), 3), signedTlv, signature)) {
            throw new SecurityException("The authentication signature is not valid");
        }
        checkChallengeHash(response, signed.get(0x2E0A));
        if (challenge.transaction != null && !Arrays.equals(signed.get(0x2E10), java.security.MessageDigest.getInstance("SHA-256")
                .digest(challenge.transaction.getBytes(StandardCharsets.UTF_8)))) {
            throw new SecurityException("The assertion confirms another transaction");
        }
        long counter = ByteBuffer.wrap(signed.get(0x2E0D)).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
        if (counter <= registration.signCounter) {
            throw new SecurityException("The signature counter did not grow");
        }
        registration.signCounter = counter;
        return challenge.userId;
    }

    /**
     * Deletes the account's registrations. @return the answer: a DELETE_REG message whose Dereg
     * request names the deleted keys, for the client to delete them too ("4430" when there were none)
     */
    public static synchronized JSONObject deregisterAll(String userId) throws JSONException {
        List<Registration> removed = REGISTRATIONS.remove(userId);
        JSONArray authenticators = new JSONArray();
        for (Registration registration : removed == null ? new ArrayList<Registration>() : removed) {
            authenticators.put(new JSONObject().put("aaid", registration.aaid).put("keyID", registration.keyID));
        }
        JSONObject message = new JSONObject().put("version", "1.0").put("operation", "DELETE_REG").put("protocolMessages",
                new JSONArray().put(new JSONObject().put("protocol", "uaf_1.0").put("protocolMessage", new JSONArray().put(
                        new JSONObject().put("header", header("Dereg", null)).put("authenticators", authenticators)).toString())));
        return new JSONObject().put("statusCode", authenticators.length() > 0 ? "4000" : "4430")
                .put("message", b64url(message.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** The finish answer of a checked response, with the token or auth code beside it. */
    public static JSONObject finished(String operation, String key, JSONObject value) throws JSONException {
        return answer(operation, null).put(key, value);
    }

    private static JSONObject uafResponse(JSONObject body) throws JSONException {
        return new JSONArray(sdkMessage(body).getString("protocolMessage")).getJSONObject(0);
    }

    private static Challenge challengeOf(JSONObject response) throws JSONException {
        JSONObject fcParams = new JSONObject(new String(unb64url(response.getString("fcParams")), StandardCharsets.UTF_8));
        Challenge challenge = CHALLENGES.remove(fcParams.getString("challenge"));
        if (challenge == null) {
            throw new SecurityException("Unknown or used challenge");
        }
        if (!challenge.facetID.equals(fcParams.getString("facetID")) || !challenge.facetID.equals(fcParams.getString("appID"))) {
            throw new SecurityException("The response comes from another facet");
        }
        return challenge;
    }

    private static void checkChallengeHash(JSONObject response, byte[] hash) throws Exception {
        byte[] expected = java.security.MessageDigest.getInstance("SHA-256")
                .digest(response.getString("fcParams").getBytes(StandardCharsets.UTF_8));
        if (!Arrays.equals(expected, hash)) {
            throw new SecurityException("The assertion signs another final challenge");
        }
    }

    private static int u16(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }

    /** The TLVs that follow one another in data, by tag (the first of a tag). */
    static Map<Integer, byte[]> tlvs(byte[] data) {
        Map<Integer, byte[]> items = new LinkedHashMap<>();
        for (int offset = 0; offset + 4 <= data.length; ) {
            int tag = u16(data, offset);
            int length = u16(data, offset + 2);
            items.putIfAbsent(tag, Arrays.copyOfRange(data, offset + 4, offset + 4 + length));
            offset += 4 + length;
        }
        return items;
    }

    /** The whole first TLV of the tag, header included, as it was signed. */
    private static byte[] firstTlv(byte[] data, int wanted) {
        for (int offset = 0; offset + 4 <= data.length; ) {
            int length = u16(data, offset + 2);
            if (u16(data, offset) == wanted) {
                return Arrays.copyOfRange(data, offset, offset + 4 + length);
            }
            offset += 4 + length;
        }
        throw new IllegalArgumentException("No TLV " + Integer.toHexString(wanted));
    }

    private static byte[] value(byte[] tlv, int tag) {
        if (u16(tlv, 0) != tag) {
            throw new IllegalArgumentException("Expected TLV " + Integer.toHexString(tag));
        }
        return Arrays.copyOfRange(tlv, 4, 4 + u16(tlv, 2));
    }

    private static boolean verify(byte[] publicKey, int publicKeyAlgorithm, int signatureAlgorithm, byte[] data, byte[] signature) throws Exception {
        PublicKey key;
        Signature verifier;
        if (publicKeyAlgorithm == 0x0100) {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec("secp256r1"));
            ECPoint point = new ECPoint(new BigInteger(1, Arrays.copyOfRange(publicKey, 1, 33)), new BigInteger(1, Arrays.copyOfRange(publicKey, 33, 65)));
            key = KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, parameters.getParameterSpec(ECParameterSpec.class)));
            verifier = Signature.getInstance("SHA256withECDSA");
            if (signatureAlgorithm == 0x0001) {
                signature = der(signature);
            }
        } else {
            key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(1, Arrays.copyOfRange(publicKey, 0, 256)),
                    new BigInteger(1, Arrays.copyOfRange(publicKey, 256, publicKey.length))));
            verifier = Signature.getInstance("SHA256withRSA");
        }
        verifier.initVerify(key);
        verifier.update(data);
        return verifier.verify(signature);
    }

    /** Raw r|s as a DER ECDSA signature. */
    private static byte[] der(byte[] raw) {
        byte[] r = new BigInteger(1, Arrays.copyOfRange(raw, 0, 32)).toByteArray();
        byte[] s = new BigInteger(1, Arrays.copyOfRange(raw, 32, 64)).toByteArray();
        ByteBuffer out = ByteBuffer.allocate(6 + r.length + s.length);
        out.put((byte) 0x30).put((byte) (4 + r.length + s.length))
                .put((byte) 0x02).put((byte) r.length).put(r)
                .put((byte) 0x02).put((byte) s.length).put(s);
        return out.array();
    }
}
