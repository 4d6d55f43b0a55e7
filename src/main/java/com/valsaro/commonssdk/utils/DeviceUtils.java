package com.valsaro.commonssdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.CookieManager;

import androidx.core.app.NotificationManagerCompat;

import com.valsaro.datsdk.helperlib.sit.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Device facts the SDK sends with its requests.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The base64 "urn:gsma:imei:" device id (the SIT helper computes it).
     */
    public static String getDeviceIdEncrypted(Context context) {
        return Utils.getDeviceIdEncrypted(context);
    }

    /**
     * The "device" object of the request bodies: encrypted id, model, OS and OS version.
     */
    public static JSONObject buildDeviceJson(Context context) {
        JSONObject device = new JSONObject();
        try {
            device.put("id", getDeviceIdEncrypted(context));
            device.put("model", Build.MODEL);
            device.put("os", "android");
            device.put("os_version", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return device;
    }

    public static boolean isPushNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(applicationInfo));
    }

    /**
     * True when no WebView provider can be loaded: CookieManager then fails to start.
     */
    public static boolean isWebviewToolkitNotInstalled(Context context) {
        try {
            CookieManager.getInstance();
            return false;
        } catch (Exception e) {
            Timber.e(e, "no WebView provider");
            return true;
        }
    }
}
