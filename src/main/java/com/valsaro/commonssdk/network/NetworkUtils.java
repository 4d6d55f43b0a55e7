/*
 * Provides a lazily created singleton that holds a Context and its ConnectivityManager. It checks
 * whether a usable network is present, gives a one-time callback when a network becomes available,
 * and registers or unregisters InternetConnectionStatusListener for connectivity-change
 * broadcasts. Static helpers read this app's PackageInfo and system flag, and isDatEnriched
 * inspects a JWT payload for a network msisdn. onDestroy unregisters the receiver and clears both
 * the context and the instance, so the next getInstance builds a fresh object from whatever
 * context it is given.
 */
package com.valsaro.commonssdk.network;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.valsaro.commonssdk.utils.JsonUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NetworkUtils {

    /**
     * Only the context from the first getInstance call after creation or onDestroy is used; later
     * calls' contexts are ignored.
     */
    private static NetworkUtils instance = null;
    private Context context;
    private ConnectivityManager connectivityManager;
    private InternetConnectionStatusListener connectionListener;

    private NetworkUtils(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized NetworkUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkUtils(context);
        }
        return instance;
    }

    /**
     * Returns null when the package manager cannot find this app's own package, after logging the
     * error.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        PackageManager manager = context.getPackageManager();
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
        }
        return info;
    }

    /**
     * True only when PackageInfo and its applicationInfo exist and the FLAG_SYSTEM bit is set; any
     * missing info gives false.
     */
    public static boolean isApplicationSystem(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info != null && info.applicationInfo != null) {
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the token's decoded payload parses as JSON with a "network" object
     * that has an "msisdn" key. For example, {"network":{"msisdn":...}} gives true and
     * {"network":{}} gives false. A null or empty token, unparsable JSON, or a "network" value
     * that is not an object (the JSONException is caught) all give false. An ASDKException from
     * getJwtToken is passed to the caller.
     */
    public boolean isDatEnriched(String token) throws ASDKException {
        if (token != null && !token.isEmpty()) {
            String payloadData = new JsonUtils().getJwtToken(token);
            try {
                JSONObject jsonObject = new JSONObject(payloadData);
                if (jsonObject.has("network")) {
                    JSONObject object = jsonObject.getJSONObject("network");
                    if (object.has("msisdn")) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                Timber.e(e);
            }
        }
        return false;
    }

    public boolean isNetworkAvailable() {
        Timber.v("isNetworkAvailable");
        boolean result = false;
        // On API 23 and above, the active network's capabilities count only Wi-Fi, cellular, VPN
        // or Ethernet transports; any other transport, or missing capabilities, gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager != null) {
                final Network network = connectivityManager.getActiveNetwork();
                final NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                result = capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                );
            }
        } else {
            // Older devices fall back to the deprecated NetworkInfo and its isConnected state.
            if (connectivityManager != null) {
                @SuppressWarnings("deprecation") final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                result = networkInfo != null && networkInfo.isConnected();
            }
        }

        return result;
    }

    public void networkListener(final NetworkStateListener listener) {
        Timber.v("networkListener");
        final NetworkRequest networkRequest = new NetworkRequest.Builder().build();
        // The callback unregisters itself after its first onAvailable, so each call notifies the
        // listener at most once and a new call is needed for the next event.
        connectivityManager.registerNetworkCallback(networkRequest, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Timber.v("network is available");
                listener.onAvailable();
                connectivityManager.unregisterNetworkCallback(this);
            }
        });
    }

    /**
     * The receiver is unregistered before the context is cleared, because
     * unRegisterIntenetChangeListener returns early once context is null.
     */
    public void onDestroy() {
        unRegisterIntenetChangeListener();
        context = null;
        instance = null;
    }

    public void registerInternetChangeListener() {
        Timber.v("registerInternetChangeListener");
        if (context == null) return;

        // The null check stops a second registration while a receiver is already active.
        if (connectionListener == null) {
            connectionListener = new InternetConnectionStatusListener();
            context.registerReceiver(connectionListener, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    public void unRegisterIntenetChangeListener() {
        Timber.v("unRegisterIntenetChangeListener");
        if (context == null) return;
        if (connectionListener != null) {
            try {
                context.unregisterReceiver(connectionListener);
            } catch (IllegalArgumentException e) {
                Timber.e("unRegisterIntenetChangeListener " + e.getMessage());
            }
            connectionListener = null;
        }
    }
}
