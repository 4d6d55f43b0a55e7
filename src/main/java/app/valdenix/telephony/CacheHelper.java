/*
 * Clears app caches through hidden PackageManager methods reached by reflection, wiring each
 * platform observer to one of two small callback interfaces. Clearing all caches reports both
 * completion and errors through its callback and never throws. Clearing one package reports only
 * completion, and lets lookup failures escape after logging.
 */
package app.valdenix.telephony;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

public final class CacheHelper extends ReflectionBase {

    /**
     * Callback for the all-app clear: onException takes the place of a thrown error, and
     * onRemoveCompleted forwards the observer's result.
     */
    public interface CacheCleanCallback {
        void onException(Exception e);

        void onRemoveCompleted(String packageName, boolean result);
    }

    public interface RemoveCallback {
        void onRemoveCompleted(String packageName, boolean result);
    }

    public static void clearAllAppCache(@NonNull Context context, @NonNull CacheHelper.CacheCleanCallback callback) {
        try {
            // Requesting nearly Long.MAX_VALUE bytes of free space makes the system clear every app cache
            invokeMethod(findMethod(PackageManager.class, "freeStorageAndNotify", long.class, IPackageDataObserver.class), context.getPackageManager(), Long.valueOf(9223372036854775806L), new IPackageDataObserver.Stub() {
                // The observer is an AIDL Binder stub, so this forward may run off the main
                // thread.
                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded) {
                    callback.onRemoveCompleted(packageName, succeeded);
                }
            });
        } catch (Exception e) {
            logException("clearAllAppCache", e);
            callback.onException(e);
        }
    }

    public static void clearAppCacheByPackageName(@NonNull Context context, @NonNull String packageName, RemoveCallback callback) throws NoSuchMethodException, IllegalAccessException {
        String methodName = "clearAppCacheByPackageName";
        try {
            Method method = findMethod(PackageManager.class, "deleteApplicationCacheFiles", String.class, IPackageDataObserver.class);
            // With no callback a null observer is passed, so the caller gets no completion notice.
            if (callback == null) {
                invokeMethod(method, context.getPackageManager(), packageName, null);
            } else {
                invokeMethod(method, context.getPackageManager(), packageName, new IPackageDataObserver.Stub() {
                    @Override
                    public void onRemoveCompleted(String s1, boolean succeeded) {
                        callback.onRemoveCompleted(s1, succeeded);
                    }
                });
            }
        } catch (NoSuchMethodException | IllegalAccessException e) {
            // Only lookup and access failures are caught here; any other exception from the
            // reflective call propagates unchanged.
            logException(methodName, e);
            rethrowRuntimeException(e);
        }
    }
}
