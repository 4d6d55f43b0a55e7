/*
 * Test stand-in: a SIM card and the carrier network it is attached to, which Robolectric lacks.
 * Replaces: the UICC (its subscriber identity and the AKA AUTHENTICATE function) and the
 * carrier's view of the line (which the DAT backend's header enrichment would get from the
 * network). The AKA functions are not 3GPP's Milenage: RES, CK, IK and AUTN are HMAC-SHA256
 * values of RAND under a key derived from the IMSI, computed the same way by the SIM
 * (ShadowUicc) and the network side (the SIT handler), which is all the code needs.
 * insert() puts the SIM into the device: telephony state, the phone-state permission granted,
 * carrier privileges, one active
 * subscription in slot 0; tests that run the UICC exchange also use
 * {@code @Config(shadows = ShadowUicc.class)}.
 */
package stubs.sim;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.UiccCardInfoBuilder;

public final class StubSim {

    public static final String IMSI = "310260123456789";
    public static final String MSISDN = "12065550123";
    public static final String IMEI = "356938035643809";
    public static final String CARRIER = "T-Mobile";
    public static final int SUBSCRIPTION_ID = 1;
    /** The line number of the SIM inserted last, as the carrier's network knows it. */
    public static volatile String msisdn = MSISDN;

    private StubSim() {
    }

    public static void insert(Context context, String msisdn) {
        StubSim.msisdn = msisdn;
        shadowOf((Application) context.getApplicationContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ShadowTelephonyManager telephony = shadowOf(telephonyManager);
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        telephony.setNetworkOperatorName(CARRIER);
        telephony.setSimOperatorName(CARRIER);
        telephony.setSubscriberId(IMSI);
        telephony.setLine1Number(msisdn);
        telephony.setImei(IMEI);
        telephony.setHasCarrierPrivileges(true);
        telephony.setTelephonyManagerForSubscriptionId(SUBSCRIPTION_ID, telephonyManager);
        telephony.setUiccCardsInfo(Collections.singletonList(
                UiccCardInfoBuilder.newBuilder().setSlotIndex(0).setPhysicalSlotIndex(0).setIsEuicc(false).build()));
        SubscriptionInfo info = ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                .setId(SUBSCRIPTION_ID).setSimSlotIndex(0).setCarrierName(CARRIER).buildSubscriptionInfo();
        ShadowSubscriptionManager subscriptions = shadowOf((SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE));
        subscriptions.setActiveSubscriptionInfos(info);
    }

    public static byte[] res(String imsi, byte[] rand) {
        return f(imsi, "RES", rand, 8);
    }

    public static byte[] ck(String imsi, byte[] rand) {
        return f(imsi, "CK", rand, 16);
    }

    public static byte[] ik(String imsi, byte[] rand) {
        return f(imsi, "IK", rand, 16);
    }

    public static byte[] autn(String imsi, byte[] rand) {
        return f(imsi, "AUTN", rand, 16);
    }

    private static byte[] f(String imsi, String function, byte[] rand, int length) {
        try {
            byte[] k = MessageDigest.getInstance("SHA-256").digest(("stub-sim-k:" + imsi).getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(k, "HmacSHA256"));
            mac.update(function.getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(mac.doFinal(rand), length);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
