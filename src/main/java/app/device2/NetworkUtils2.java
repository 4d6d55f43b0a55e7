/*
 * Queries connectivity through the ConnectivityManager from SystemServices: the active network, a
 * connected network's info, tethered interfaces, mobile data and airplane mode. The transport
 * checks first call getActiveNetworkInfo and then read that network's capabilities, so they report
 * false when nothing is active. Without a manager each method returns null, false or an empty
 * array, or does nothing. The tethering, mobile-data and airplane-mode calls are delegated to
 * ConnectivityHelper. Every method is annotated as needing ACCESS_NETWORK_STATE.
 */
package app.device2;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import app.valdenix.telephony.ConnectivityHelper;
import app.log.TmoLog;

import java.util.Objects;

public final class NetworkUtils2 {

    /**
     * Returns the currently active network, if any.
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    @Nullable
    public static Network getActiveNetworkInfo(@NonNull final Context context) {
        // Returns a Network handle rather than a NetworkInfo; the result is null when there is no
        // manager or no active network.
        final ConnectivityManager manager = SystemServices.getConnectivityManager(context);
        if (manager != null) {
            return manager.getActiveNetwork();
        }

        return null;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static NetworkInfo getNetworkInfoForMobileNetwork(@NonNull final Context context)
    {
        final ConnectivityManager manager = SystemServices.getConnectivityManager(context);
        if (manager == null) {
            return null;
        }

        // Scans every network the system reports and returns the info of the first one that is
        // connected, whatever its transport; the order follows getAllNetworks.
        for(Network n : manager.getAllNetworks())
        {
            final NetworkInfo info = manager.getNetworkInfo(n);
            if( info != null && info.isConnected() ) {
                return info;
            }
        }
        // Reached when the list is empty or no network is connected.
        TmoLog.e("No network is in available state");
        return null;
    }

    /**
     * Returns the names of the interfaces currently tethered to this device.
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static String[] getTetheredIfaces(@NonNull final Context context) {
        final ConnectivityManager manager = SystemServices.getConnectivityManager(context);
        if (manager != null) {
            return ConnectivityHelper.getTetheredIfaces(manager);
        }
        // A missing manager yields an empty array, so callers can iterate over the result without
        // a null check.
        return new String[] {};
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isMobileDataEnabled(@NonNull final Context context) throws Exception {
        final ConnectivityManager manager = SystemServices.getConnectivityManager(context);
        if (manager != null) {
            return ConnectivityHelper.isMobileDataEnabled(manager);
        }

        return false;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isOnline(@NonNull final Context context) {
        boolean isConnected = false;
        final Network activeNetwork = getActiveNetworkInfo(context);
        if( Objects.nonNull(activeNetwork) )
        {
            final ConnectivityManager manager = SystemServices.getConnectivityManager(context);
            NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(activeNetwork);
            // Only a cellular or WiFi transport counts as online; for example, an active network
            // that has only an Ethernet transport gives false.
            isConnected = networkCapabilities != null &&
                    (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
        }

        return isConnected;
    }

    /**
     * Checks whether the active network uses the WiFi transport.
     *
     * @param context {@link Context}
     * @return True if WiFi
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isWiFi(@NonNull final Context context) {
        final Network activeNetwork = getActiveNetworkInfo(context);
        boolean isWiFi = false;
        if( Objects.nonNull(activeNetwork) )
        {
            final ConnectivityManager manager = SystemServices.getConnectivityManager(context);
            final NetworkCapabilities capabilities = manager.getNetworkCapabilities(activeNetwork);
            // Null capabilities, which happen when the network is no longer known, give false.
            isWiFi = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }

        return isWiFi;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static void setAirplaneMode(@NonNull final Context context, boolean enabled) {
        final ConnectivityManager manager = SystemServices.getConnectivityManager(context);
        if (manager != null) {
            // With no manager the request is dropped without notice.
            ConnectivityHelper.setAirplaneMode(manager, enabled);
        }
    }
}
