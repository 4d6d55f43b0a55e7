/*
 * Test stand-in: the UICC's AKA AUTHENTICATE (3GPP TS 31.102 7.1.2), answered through
 * TelephonyManager.getIccAuthentication, which Robolectric only answers with a fixed value.
 * Replaces: the SIM card's USIM application. It takes RAND and AUTN (each after its length byte)
 * and answers DB|RES|CK|IK (each after its length) when AUTN is the one StubSim's network side
 * makes for this SIM, else DC with an AUTS (synchronisation failure). Use with
 * {@code @Config(shadows = ShadowUicc.class)} after StubSim.insert.
 */
package stubs.sim;

import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class ShadowUicc extends ShadowTelephonyManager {

    @Implementation
    @Override
    protected String getIccAuthentication(int appType, int authType, String data) {
        byte[] command = Base64.decode(data, Base64.NO_WRAP);
        byte[] rand = Arrays.copyOfRange(command, 1, 1 + command[0]);
        int autnAt = 1 + command[0];
        byte[] autn = Arrays.copyOfRange(command, autnAt + 1, autnAt + 1 + command[autnAt]);
        String imsi = getSubscriberId();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        if (!Arrays.equals(autn, StubSim.autn(imsi, rand))) {
            answer.write(0xDC);
            answer.write(14);
            answer.write(new byte[14], 0, 14);
        } else {
            answer.write(0xDB);
            for (byte[] value : new byte[][]{StubSim.res(imsi, rand), StubSim.ck(imsi, rand), StubSim.ik(imsi, rand)}) {
                answer.write(value.length);
                answer.write(value, 0, value.length);
            }
        }
        return Base64.encodeToString(answer.toByteArray(), Base64.NO_WRAP);
    }
}
