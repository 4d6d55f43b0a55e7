/*
 * Hands the application-context WifiManager from SystemServices to DeviceHelper to read the
 * hotspot configuration; the result may be null.
 */
package app.device2;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.valdenix.telephony.DeviceHelper;

public final class WifiApUtils {

    @Nullable
    public static WifiConfiguration getWifiApConfiguration(@NonNull final Context context) {
        return DeviceHelper.getWifiApConfiguration(SystemServices.getWiFiManager(context));
    }
}
