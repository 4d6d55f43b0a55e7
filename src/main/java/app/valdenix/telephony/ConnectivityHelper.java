/*
 * Wraps three hidden ConnectivityManager calls, each looked up on the manager's runtime class:
 * listing tethered interfaces, reading the mobile-data switch and toggling airplane mode. The
 * interface list falls back to an empty array, the mobile-data read logs and rethrows, and the
 * airplane toggle only logs.
 */
package app.valdenix.telephony;

import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

import app.log.TmoLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ConnectivityHelper extends ReflectionBase {
    public static String[] getTetheredIfaces(@NonNull ConnectivityManager connectivityManager) {
        try {
            // A failure inside the target arrives as InvocationTargetException and also yields the
            // empty array.
            return (String[]) findMethod(connectivityManager.getClass(), "getTetheredIfaces").invoke(connectivityManager);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            logException("getTetheredIfaces", e);
            return new String[0];
        }
    }

    public static boolean isMobileDataEnabled(@NonNull ConnectivityManager manager) throws Exception {
        String methodName = "isMobileDataEnabled";
        try {
            Method method = findMethod(manager.getClass(), "getMobileDataEnabled");
            setAccessible(method);
            // The Boolean is unboxed, so a null return throws NullPointerException, which is
            // logged and rethrown like any failure.
            return ((Boolean) method.invoke(manager, new Object[0])).booleanValue();
        } catch (Exception e) {
            TmoLog.w("Could not determine if mobile data was enabled: " + e.toString());
            logException(methodName, e);
            throw e;
        }
    }

    public static void setAirplaneMode(@NonNull ConnectivityManager manager, boolean enable) {
        try {
            Method method = findMethod(manager.getClass(), "setAirplaneMode", Boolean.TYPE);
            setAccessible(method);
            method.invoke(manager, new Object[]{Boolean.valueOf(enable)});
        } catch (Exception e) {
            // The failure is swallowed after logging, so the caller cannot tell whether the mode
            // changed.
            TmoLog.e("Failed to turn change airplane mode (to: %s): %s", enable ? "Enabled" : "Disabled", e.toString());
            logException("setAirplaneMode", e);
        }
    }
}
