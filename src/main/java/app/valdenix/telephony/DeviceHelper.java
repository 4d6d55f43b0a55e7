/*
 * Collects static reflection wrappers for hidden Android APIs: Bluetooth discoverable timeout,
 * per-user package listing, package size and Wi-Fi hotspot configuration queries, system
 * properties, the app's privileged flag, and swapping a ViewPager's scroller. Lookups go through
 * the inherited reflection helpers, and each method logs failures under its own name before
 * returning a neutral default or rethrowing. The only shared state is a static cache of the LG
 * software version string.
 */
package app.valdenix.telephony;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import app.log.TmoLog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public final class DeviceHelper extends ReflectionBase implements DeviceConstants {
    /**
     * Cached result of getLgSwVersionString; stays empty until a non-empty property value is read.
     */
    private static String lgSoftwareVersion = "";

    public static int getDiscoverabilityTimeout(@NonNull BluetoothAdapter adapter) {
        try {
            Method method = findMethod(BluetoothAdapter.class, "getDiscoverableTimeout");
            setAccessible(method);
            // The cast result is unboxed; only lookup, access and argument errors map to the 0
            // default, others propagate.
            return (Integer) invokeMethod(method, adapter);
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
            logException("getDiscoverabilityTimeout", e);
            return 0;
        }
    }

    public static List<PackageInfo> getInstalledPackagesForUserAtLeastNougat(int flags, int userId, PackageManager pm) throws Exception {
        String methodName = "getInstalledPackagesForUserAtLeastNougat";
        try {
            // int.class and Integer.TYPE are the same primitive class, so this matches a method
            // taking two ints; the result comes back as a raw List.
            return (List) invokeMethod(findMethod(pm.getClass(), "getInstalledPackagesAsUser", int.class, Integer.TYPE), pm, Integer.valueOf(flags), Integer.valueOf(userId));
        } catch (NoSuchMethodException | IllegalAccessException e) {
            logException(methodName, e);
            // Lookup failures are wrapped in a checked Exception; runtime failures propagate
            // unwrapped.
            throw new Exception(e);
        }
    }

    public static String getLgSwVersionString() {
        // An empty cache is not treated as a hit, so a blank or failed read is retried on every
        // call.
        if (!TextUtils.isEmpty(lgSoftwareVersion)) {
            return lgSoftwareVersion;
        }
        try {
            Class systemPropertiesClass = findClassByName("android.os.SystemProperties");
            String version = (String) invokeMethod(findMethod(systemPropertiesClass, "get", String.class), systemPropertiesClass, ImsSettingNames.LG_SOFTWARE_VERSION_NAME);
            TmoLog.i("LG software string: %s", version);
            // A null property value is normalised to empty so the cache never holds null.
            if (TextUtils.isEmpty(version)) {
                version = "";
            }
            lgSoftwareVersion = version;
        } catch (Exception e) {
            // On failure the previously cached value, normally empty, is returned.
            logException("getLgSwVersionString", e);
        }
        return lgSoftwareVersion;
    }

    @Deprecated
    public static String getOsName() throws Exception {
        return Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName();
    }

    public static void getPackageSizeInfo(@NonNull PackageManager pm, @NonNull String packageName, @NonNull IPackageStatsObserver.Stub observer) throws NoSuchMethodException, IllegalAccessException {
        String methodName = "getPackageSizeInfo";
        try {
            // This method returns nothing; size results reach the caller only through the supplied
            // observer.
            invokeMethod(findMethod(PackageManager.class, methodName, String.class, IPackageStatsObserver.class), pm, packageName, observer);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            logException(methodName, e);
            rethrowRuntimeException(e);
        }
    }

    @Nullable
    public static android.net.wifi.WifiConfiguration getWifiApConfiguration(@NonNull WifiManager wifiManager) {
        try {
            return (android.net.wifi.WifiConfiguration) invokeMethod(findMethod(wifiManager.getClass(), "getWifiApConfiguration"), wifiManager);
        } catch (Exception e) {
            logException("getWifiApConfiguration", e);
            // Any failure, including a return value of the wrong type, yields null, hence the
            // nullable result.
            return null;
        }
    }

    public static boolean isApplicationPrivileged(@NonNull Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Queries the app's own ApplicationInfo through hidden isPrivilegedApp; a missing
            // package or failed lookup counts as not privileged.
            return ((Boolean) invokeMethod(findMethod(ApplicationInfo.class, "isPrivilegedApp"), info.applicationInfo)).booleanValue();
        } catch (PackageManager.NameNotFoundException | NoSuchMethodException | IllegalAccessException e) {
            TmoLog.d("Unable to get package or app info for packageName= %s ", context.getPackageName());
            logException("isApplicationPrivileged", e);
            return false;
        }
    }

    public static boolean isLteVoiceSupported() {
        try {
            Class systemPropertiesClass = findClassByName("android.os.SystemProperties");
            String value = (String) invokeMethod(findMethod(systemPropertiesClass, "get", String.class), systemPropertiesClass, "ril.ims.ltevoicesupport");
            TmoLog.i("LTE voice support value: %s", value);
            if (TextUtils.isEmpty(value)) {
                return false;
            }
            // Only the exact value 1 means supported: "0" gives false, and a non-numeric value
            // throws NumberFormatException, which the catch turns into false.
            return Integer.parseInt(value) == 1;
        } catch (Exception e) {
            logException("isLteVoiceSupported", e);
            return false;
        }
    }

    public static void setViewPagerScroller(@NonNull ViewPager viewPager, @NonNull Scroller scroller) {
        try {
            // "j" is the ViewPager's scroller field in the shrunk build
            Field mScroller = ViewPager.class.getDeclaredField("j");
            mScroller.setAccessible(true);
            // Replaces the pager's scroller instance so later smooth scrolls use the supplied
            // Scroller; a missing field is only logged.
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            logException("setViewPagerScroller", e);
        }
    }
}
