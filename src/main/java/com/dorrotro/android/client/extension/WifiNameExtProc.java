/*
 * Adds the SSID of the connected Wi-Fi network to the extension list when the sendWifiSSID config
 * mode and the device state allow it. start() resets the sendSsid flag and sets it from the mode.
 * It then clears the flag again if Wi-Fi state permission, Google Play services, location
 * permission or the GPS provider is missing, and it may launch a helper activity to obtain
 * location permission first. Only a run that passes every check caches the WifiManager. finish()
 * reads that flag and that manager, so start() has to run first on the same instance.
 */
package com.dorrotro.android.client.extension;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.HelperActivity;
import com.dorrotro.android.client.utils.Logger;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.concurrent.Semaphore;

/**
 * Decides in start() whether the Wi-Fi SSID may be sent. In finish() it adds "dorrotro.wifi.ssid"
 * only if Wi-Fi is connected at that moment.
 */
public class WifiNameExtProc implements IExtensionProcessor {
    private final static String logTag = WifiNameExtProc.class.getSimpleName();
    private final Context context;
    /**
     * True only when start() got past every check, which is also the only case where wifiManager
     * has been assigned; finish() clears it after adding the SSID.
     */
    private boolean sendSsid;
    private WifiManager wifiManager;
    /**
     * Static with one permit, so at most one instance in the process launches the permission
     * helper at a time.
     */
    private static final Semaphore permissionLock = new Semaphore(1);

    public WifiNameExtProc(Context context) {
        this.context = context.getApplicationContext();
    }

    private boolean hasLocationPermission() {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void finish(IExtensionList extensionList, HashMap<ExtProcParamKey, String> params) {
        if (sendSsid) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            boolean isWifiConn = false;
            if (cm != null) {
                networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // A null NetworkInfo or a disconnected Wi-Fi network leaves isWifiConn false.
                isWifiConn = networkInfo != null && networkInfo.isConnected();
            }

            if (isWifiConn) {
                String ssid = wifiManager.getConnectionInfo().getSSID();
                String wifiExtensionId = "dorrotro.wifi.ssid";
                extensionList.addExtension(wifiExtensionId, ssid, false);
                // If Wi-Fi is not connected the flag stays set, so a later finish() without a new
                // start() can still add the SSID.
                sendSsid = false;
            }
        }
    }

    @Override
    public void start(IExtensionList extensionList, HashMap<ExtProcParamKey, String> params) {
        // Reset first so that a value from an earlier operation never carries over when the mode
        // blocks sending.
        sendSsid = false;
        String wifiExtensionId = "dorrotro.wifi.ssid";
        boolean existingExtension = extensionList.getExtension(wifiExtensionId) != null;
        String opType = params.get(ExtProcParamKey.EXT_OP_TYPE);
        ExtensionMode sendWiFiSSIDMode = ExtensionConfigHelper.getConfigExtensionMode(context,
                AppSDKConfig.Key.sendWifiSSID.name(), opType);
        switch (sendWiFiSSIDMode) {
            case always:
                sendSsid = true;
                break;
            case requested:
                if (existingExtension) {
                    sendSsid = true;
                }
                break;
            case never:
                break;
            // silently never reaches the location permission request below, because it requires
            // both permissions to be granted already.
            case silently:

                int result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
                boolean hasWifiPermission = result == PackageManager.PERMISSION_GRANTED;
                if (hasWifiPermission && hasLocationPermission()) {
                    sendSsid = true;
                }
                break;
        }

        if (!sendSsid) {
            return;
        }

        if (existingExtension) { //remove or overwrite if exists
            extensionList.removeExtension(wifiExtensionId);
        }

        // Checked here because the always and requested modes set the flag without looking at
        // permissions.
        int	result	=	ContextCompat.checkSelfPermission(context,	Manifest.permission.ACCESS_WIFI_STATE);
        boolean hasWifiPermission = result == PackageManager.PERMISSION_GRANTED;
        if (!hasWifiPermission) {
            Logger.w(logTag, "Missing wifi state permission");
            sendSsid = false;
            return;
        }

        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int isAvailable = availability.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, whether missing, disabled or outdated services, stops the
        // SSID from being sent.
        if (isAvailable != ConnectionResult.SUCCESS) {
            Logger.w(logTag, "GooglePlayServices unavailable");
            sendSsid = false;
            return;
        }

        boolean hasPermission = hasLocationPermission();
        if (!hasPermission) {
            boolean acquired = false;
            try {
                permissionLock.acquire();
                acquired = true;

                // Runtime permission requests exist only from API 23 (M); on older versions
                // nothing is launched, and the recheck below reflects the install-time grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(context, HelperActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    ActivityStarter.startActivityForResult(context, intent, null,0);
                }
            } catch (InterruptedException e) {
                // An interrupt while waiting for the lock is rethrown as IllegalStateException, so
                // start() fails instead of continuing.
                throw new IllegalStateException("Problem during wait", e);
            } finally {
                // Releasing only after a successful acquire keeps the shared count at one permit.
                if (acquired) {
                    permissionLock.release();
                }
            }

            // Read again after the helper activity is launched; if permission is still not
            // granted, sending is abandoned below.
            hasPermission = hasLocationPermission();
        }
        if (!hasPermission) {

            Logger.w(logTag,"Missing location permission, User has disabled location visibility");
            sendSsid = false;
            return;
        }


        LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
        boolean locationProviderEnabled = false;
        // Only the GPS provider is checked, so a device with just network-based location enabled
        // counts as disabled here.
        if ( manager != null && manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            locationProviderEnabled = true;
        }
        if (!locationProviderEnabled) {
            Logger.w(logTag, "Location is disabled.");
            sendSsid = false;
            return;
        }

        // Assigned only on this path, which is the only one that leaves sendSsid true, so finish()
        // uses the manager only after it is set.
        wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
