package com.valsaro.datsdk.helperlib.sit.icc;

import android.content.Context;
import android.telephony.IccOpenLogicalChannelResponse;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.valsaro.popsigning.CryptoUtils;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Runs the AKA AUTHENTICATE command (3GPP TS 31.102 section 7.1.2) on the UICC of one SIM slot,
 * which needs the app to hold carrier privileges for that SIM.
 */
public class IccCommunicator {

    /** Partial AID of the ISIM application (3GPP TS 31.110). */
    private static final String ISIM_AID = "A0000000871004";
    private static final int TAG_SUCCESS = 0xDB;
    private static final int TAG_SYNC_FAILURE = 0xDC;

    private final TelephonyManager telephonyManager;

    public IccCommunicator(Context context, int slotIndex) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SubscriptionManager subscriptions = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        SubscriptionInfo info = subscriptions.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
        telephonyManager = info == null ? manager : manager.createForSubscriptionId(info.getSubscriptionId());
    }

    public boolean canUseApdu() {
        return telephonyManager != null && telephonyManager.hasCarrierPrivileges();
    }

    /**
     * AUTHENTICATE through the USIM, by the platform's EAP-AKA call.
     *
     * @param akaChallenge Base64 of the command data: RAND and AUTN, each after its length byte
     */
    public AuthResult performAkaAuthenticationNew(String akaChallenge) {
        String response = telephonyManager.getIccAuthentication(TelephonyManager.APPTYPE_USIM,
                TelephonyManager.AUTHTYPE_EAP_AKA, akaChallenge);
        return response == null ? null : AuthResult.parse(Base64.decode(response, Base64.NO_WRAP));
    }

    /**
     * AUTHENTICATE as an APDU on a logical channel to the named application ("ISIM").
     */
    public AuthResult performAkaAuthentication(String akaChallenge, String application) {
        IccOpenLogicalChannelResponse channel = telephonyManager.iccOpenLogicalChannel("ISIM".equals(application) ? ISIM_AID : application);
        if (channel == null || channel.getStatus() != IccOpenLogicalChannelResponse.STATUS_NO_ERROR) {
            return null;
        }
        try {
            byte[] data = Base64.decode(akaChallenge, Base64.NO_WRAP);
            String hex = telephonyManager.iccTransmitApduLogicalChannel(channel.getChannel(),
                    0x00, 0x88, 0x00, 0x81, data.length, IccUtil.bytesToHexString(data));
            // the answer ends with the status word 9000 on success
            if (hex == null || !hex.toUpperCase().endsWith("9000")) {
                Timber.d("AUTHENTICATE answered %s", hex);
                return null;
            }
            return AuthResult.parse(CryptoUtils.hexStringToByteArray(hex.substring(0, hex.length() - 4)));
        } finally {
            telephonyManager.iccCloseLogicalChannel(channel.getChannel());
        }
    }

    /**
     * The AUTHENTICATE answer: RES, CK and IK on success (tag DB), or a synchronisation failure
     * (tag DC, AUTS) that asks the server for a new challenge.
     */
    public static class AuthResult {
        private final boolean successful;
        private final boolean syncFailure;
        private final byte[] res;
        private final byte[] ck;
        private final byte[] ik;

        private AuthResult(boolean successful, boolean syncFailure, byte[] res, byte[] ck, byte[] ik) {
            this.successful = successful;
            this.syncFailure = syncFailure;
            this.res = res;
            this.ck = ck;
            this.ik = ik;
        }

        static AuthResult parse(byte[] answer) {
            if (answer.length > 0 && (answer[0] & 0xff) == TAG_SUCCESS) {
                int offset = 1;
                byte[][] fields = new byte[3][];
                for (int i = 0; i < 3; i++) {
                    int length = answer[offset] & 0xff;
                    fields[i] = Arrays.copyOfRange(answer, offset + 1, offset + 1 + length);
                    offset += 1 + length;
                }
                return new AuthResult(true, false, fields[0], fields[1], fields[2]);
            }
            return new AuthResult(false, answer.length > 0 && (answer[0] & 0xff) == TAG_SYNC_FAILURE, null, null, null);
        }

        public boolean isSuccessful() {
            return successful;
        }

        public boolean isSyncFailure() {
            return syncFailure;
        }

        public byte[] getRes() {
            return res;
        }

        public byte[] getCk() {
            return ck;
        }

        public byte[] getIk() {
            return ik;
        }
    }
}
