/*
 * Answers carrier and SIM questions from the TelephonyManager and substitutes defaults when no
 * manager is available. The two boolean checks build on the two getters, so a missing manager
 * makes both report false.
 */
package app.device2;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

public class CarrierUtils {

    public static final String T_MOBILE_CARRIER_NAME = "T-Mobile";

    public static String getCarrierName(@NonNull final Context context) {
        final TelephonyManager manager = SystemServices.getTelephonyManager(context);
        if (manager != null) {
            return manager.getNetworkOperatorName();
        }

        // An empty name never matches the carrier constant.
        return "";
    }

    public static int getSimState(@NonNull final Context context) {
        final TelephonyManager manager = SystemServices.getTelephonyManager(context);
        if (manager != null) {
            return manager.getSimState();
        }

        return TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static boolean isCarrierTMobile(@NonNull final Context context) {
        // The comparison ignores letter case, and calling it on the constant keeps a null operator
        // name from throwing.
        return T_MOBILE_CARRIER_NAME.equalsIgnoreCase(getCarrierName(context));
    }

    public static boolean isSimReady(@NonNull final Context context) {
        int state = getSimState(context);
        return state == TelephonyManager.SIM_STATE_READY;
    }
}
