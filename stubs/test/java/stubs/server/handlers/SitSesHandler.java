/*
 * Test stand-in: the carrier's SIT entitlement server (environment key SitSes), which runs
 * EAP-AKA (RFC 4187) with the SIM over SIT JSON messages.
 * Replaces: that server and the subscriber database behind it. A 3gppAuthentication request
 * without a challenge answer gets an EAP-Request/AKA-Challenge (code 1003) with RAND, AUTN and
 * AT_MAC made with the SIM's keys (stubs.sim.StubSim); the answer must carry the right MAC and
 * RES, and then gets a carrier token (app-token, code 1000) that the AKA DAT call accepts. A
 * wrong answer gets code 1006. The EAP-AKA keys are derived as RFC 4187 says, by the same
 * derivation the app uses (EapAkaCommon).
 */
package stubs.server.handlers;

import com.valsaro.datsdk.helperlib.sit.eap.EapAkaCommon;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.dat.DatBackend;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;
import stubs.sim.StubSim;

public class SitSesHandler implements StubHandler {

    /** identity → the challenge sent to it: K_aut and XRES. */
    private final Map<String, byte[][]> pending = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public String path() {
        return "/SitSes";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        JSONObject auth = new JSONArray(request.bodyString()).getJSONObject(0);
        String identity = auth.getString("imsi-eap");
        String imsi = identity.substring(1, identity.indexOf('@'));
        JSONObject answer = new JSONObject().put("message-id", auth.getInt("message-id"));
        if (!auth.has("aka-challenge-rsp")) {
            byte[] rand = new byte[16];
            random.nextBytes(rand);
            byte[] kAut = new byte[16];
            EapAkaCommon.eapDeriveKeys(EapAkaCommon.eapAkaDeriveMk(identity.getBytes(),
                    StubSim.ik(imsi, rand), StubSim.ck(imsi, rand)), new byte[16], kAut, new byte[64], new byte[64]);
            int identifier = random.nextInt(256);
            byte[] packet = challenge(identifier, rand, StubSim.autn(imsi, rand), new byte[16]);
            byte[] mac = hmac(kAut, packet);
            System.arraycopy(mac, 0, packet, packet.length - 16, 16);
            pending.put(identity, new byte[][]{kAut, StubSim.res(imsi, rand)});
            answer.put("response-code", 1003).put("aka-challenge", Base64.getEncoder().encodeToString(packet));
        } else {
            byte[][] expected = pending.remove(identity);
            byte[] response = Base64.getDecoder().decode(auth.getString("aka-challenge-rsp"));
            // AT_RES at 8 (4 bytes of header, RES after), AT_MAC in the last 20 bytes
            byte[] res = expected == null ? null : Arrays.copyOfRange(response, 12, 12 + expected[1].length);
            byte[] mac = Arrays.copyOfRange(response, response.length - 16, response.length);
            Arrays.fill(response, response.length - 16, response.length, (byte) 0);
            if (expected == null || !Arrays.equals(res, expected[1]) || !MessageDigest.isEqual(mac, hmac(expected[0], response))) {
                answer.put("response-code", 1006);
            } else {
                String carrierToken = UUID.randomUUID().toString();
                DatBackend.CARRIER_TOKENS.put(carrierToken, imsi);
                answer.put("response-code", 1000).put("aka-token", UUID.randomUUID().toString()).put("app-token", carrierToken);
            }
        }
        return StubResponse.json(200, new JSONArray().put(answer).toString());
    }

    /** EAP-Request/AKA-Challenge: header, AT_RAND, AT_AUTN, AT_MAC. */
    private static byte[] challenge(int identifier, byte[] rand, byte[] autn, byte[] mac) {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        int length = 8 + 3 * 20;
        packet.write(1);
        packet.write(identifier);
        packet.write(length >> 8);
        packet.write(length);
        packet.write(23);
        packet.write(1);
        packet.write(0);
        packet.write(0);
        int[] types = {1, 2, 11};
        byte[][] values = {rand, autn, mac};
        for (int i = 0; i < 3; i++) {
            packet.write(types[i]);
            packet.write(5);
            packet.write(0);
            packet.write(0);
            packet.write(values[i], 0, 16);
        }
        return packet.toByteArray();
    }

    private static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return Arrays.copyOf(mac.doFinal(data), 16);
    }
}
