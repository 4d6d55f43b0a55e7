/*
 * Reads the platform's screen-brightness limits by calling hidden PowerManager getters through
 * reflection. Both public methods route through one private helper that looks up the named method,
 * makes it accessible and invokes it on the given manager. On any failure they log under their own
 * name and rethrow the same exception.
 */
package app.valdenix.telephony;

import android.os.PowerManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

public final class BrightnessHelper extends ReflectionBase {
    private static int invokeBrightnessGetter(@NonNull PowerManager pm, @NonNull String methodName) throws IllegalAccessException, NoSuchMethodException {
        Method method = findMethod(PowerManager.class, methodName);
        setAccessible(method);
        // The result is cast to Integer and auto-unboxed, so a null return would throw
        // NullPointerException.
        return (Integer) invokeMethod(method, pm);
    }

    public static int getMaxBrightnessBoundaryValue(@NonNull PowerManager manager) throws Exception {
        String methodName = "getMaxBrightnessBoundaryValue";
        try {
            return invokeBrightnessGetter(manager, "getMaximumScreenBrightnessSetting");
        } catch (Exception e) {
            logException(methodName, e);
            throw e;
        }
    }

    public static int getMinBrightnessBoundaryValue(@NonNull PowerManager manager) throws Exception {
        String methodName = "getMinBrightnessBoundaryValue";
        try {
            return invokeBrightnessGetter(manager, "getMinimumScreenBrightnessSetting");
        } catch (Exception e) {
            logException(methodName, e);
            throw e;
        }
    }
}
