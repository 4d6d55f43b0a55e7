/*
 * Turns mobile data on or off by reflectively calling TelephonyManager's setDataEnabled(boolean),
 * with lookup and access failures logged and handed to the shared rethrow helper.
 */
package app.valdenix.telephony;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class TelephonyHelper extends ReflectionBase {
    @SuppressLint({"PrivateApi"})
    private static Method getDataEnabledMethod() throws NoSuchMethodException {
        // getDeclaredMethod sees only methods declared on TelephonyManager itself and throws
        // NoSuchMethodException rather than returning null when absent.
        return TelephonyManager.class.getDeclaredMethod("setDataEnabled", new Class[]{Boolean.TYPE});
    }

    public static void setMobileDataOnTelephonyManager(boolean enable, TelephonyManager telephonyManager) throws NoSuchMethodException, IllegalAccessException {
        String methodName = "setMobileDataOnTelephonyManager";
        try {
            Method m = getDataEnabledMethod();
            if (m != null) {
                invokeMethod(m, telephonyManager, Boolean.valueOf(enable));
            }
        } catch (IllegalAccessException | NoSuchMethodException e) {
            logException(methodName, e);
            rethrowRuntimeException(e);
        }
    }
}
