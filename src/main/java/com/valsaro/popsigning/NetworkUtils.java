/*
 * Shares one instance that answers connectivity questions through the ConnectivityManager of its
 * stored context, looking only at the active network; destroy drops both, so the next init binds a
 * new context.
 */
package com.valsaro.popsigning;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkUtils instance;
    public Context context;

    private NetworkUtils(Context context) {
        this.context = context;
    }

    /**
     * The first context is kept; later ones are ignored until destroy.
     */
    public static NetworkUtils init(Context context) {
        if (instance == null)
            instance = new NetworkUtils(context);
        return instance;
    }

    public void destroy(){
        context = null;
        instance = null;
    }

    public ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * No active network counts as not connected.
     */
    public boolean isNetwork() {
        NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected();
        }
        return false;
    }

    public boolean isWifi() {
        NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        return info != null &&
                info.getType() == ConnectivityManager.TYPE_WIFI &&
                info.isConnected();
    }
}
