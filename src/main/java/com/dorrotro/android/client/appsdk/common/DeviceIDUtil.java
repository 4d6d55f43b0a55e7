/*
 * Produces a device identifier. A process-wide value set through setCustomDeviceID takes priority.
 * Otherwise a value cached under DEVICE_ID in the AppSDKPreferences shared preferences is reused.
 * Only when none is stored is one derived: ANDROID_ID joined with the app's facet ID, hashed with
 * SHA-256, Base64-encoded and saved.
 */
package com.dorrotro.android.client.appsdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIDUtil {

    /**
     * Static, so the override applies to every instance; null means no override.
     */
    private static String customDeviceId = null;
    private final Context context;

    public DeviceIDUtil(Context context) {

        this.context = context;
    }

    static public void setCustomDeviceID(String deviceID) {
        customDeviceId = deviceID;
    }

    public String getDeviceId() {

        if (customDeviceId != null) {
            return customDeviceId;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("AppSDKPreferences", Context.MODE_PRIVATE);
        // The empty default marks that nothing has been stored yet.
        String deviceId = sharedPreferences.getString("DEVICE_ID", "");
        if (!deviceId.isEmpty()) {
            return deviceId;
        }
        String uniqueID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // String concatenation turns a null ANDROID_ID into the text "null" rather than failing.
        uniqueID += Utils.computeFacetID(context, null, Utils.Algorithm.SHA256);

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Failed to calculate the Device ID", e);
        }
        md.update(uniqueID.getBytes(Charsets.utf8Charset));
        // The 32-byte digest becomes 43 URL-safe Base64 characters with no padding or line breaks.
        deviceId = Base64.encodeToString(md.digest(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);

        // apply() writes in the background; later calls return the stored value instead of hashing
        // again.
        sharedPreferences.edit().putString("DEVICE_ID", deviceId).apply();
        return deviceId;
    }
}
