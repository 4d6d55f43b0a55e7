package com.valsaro.datsdk.helperlib.sit.mobileconnhelper;

import android.annotation.TargetApi;
import android.net.Network;
import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class encapsulates a http connection.
 */
public class Connection {
    private Network network = null;
    private String url = null;

    private ConnectivityApi connectivityApi = null;
    private ConnectivityCallback callback = null;
    private boolean mobileNetwork = false;

    /**
     * Constructor
     * @param network the network where the connection is made.
     * @param url the URL to connect to
     * @param connectivityApi the ConnectivityApi used to unregister the callback on release
     * @param callback the ConnectivityCallback of the current connection
     * @param mobileNetwork if the current network is a Mobile Network
     */
    public Connection(Network network, String url, ConnectivityApi connectivityApi, ConnectivityCallback callback, boolean mobileNetwork) {
        this.network = network;
        this.url = url;
        this.connectivityApi = connectivityApi;
        this.callback = callback;
        this.mobileNetwork = mobileNetwork;
    }

    /**
     * Constructor for a connection over the default network
     * @param url the URL to connect to
     */
    public Connection(String url) {
        this(null, url, null, null, false);
    }

    /**
     * Opens a connection over the given network. Unlike openDefaultConnection(), the connection is bound to
     * the passed network, so Android cannot decide to use Wi-Fi instead.
     * @param network the network over which to make connection
     * @param url the url to connect to
     * @return a HttpUrlConnection the object to perform the connection with
     * @throws IOException if something wrong happens querying the URL
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private HttpURLConnection openNetworkConnection(Network network, URL url) throws IOException {
        // Network.openConnection needs API 21. This method is only reached when a Network was
        // supplied, which only the full constructor does.
        return (HttpURLConnection) network.openConnection(url);
    }

    /**
     * Opens a connection over the default network. A connection is performed using the default network which can either
     * be LTE or Wi-Fi.
     * @param url the URL of the connection to open
     * @return the object executing the URL connection.
     * @throws IOException if something wrong happens during the connection
     */
    private HttpURLConnection openDefaultConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Get the ConnectivityCallback associated with the current Connection
     * @return the ConnectivityCallback
     */
    public ConnectivityCallback getConnectivityCallback() {
        return callback;
    }

    /**
     * Get the Network associated with the current Connection
     * @return the Network
     */
    public Network getNetwork() {
        return network;
    }

    /**
     * Get the URL associated with the current Connection
     * @return the URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * Check if the current Connection's network is a mobile network
     * @return whether the Connection's network is mobile
     */
    public boolean isMobileNetwork() {
        return mobileNetwork;
    }

    /**
     * Open a HttpURLConnection for the current Connection
     * @return the HttpUrlConnection
     * @throws IOException if anything goes wrong while creating the connection or opening the URL Connection
     */
    public HttpURLConnection openHttpURLConnection() throws IOException {
        // A malformed url throws MalformedURLException here, which is an IOException, before any
        // connection is attempted.
        URL httpUrl = new URL(url);
        HttpURLConnection connection;
        // A null network means the String-only constructor was used, so routing is left to Android
        // and may go over Wi-Fi instead of the mobile network.
        if (network != null) {
            connection = openNetworkConnection(network, httpUrl);
        }
        else {
            connection = openDefaultConnection(httpUrl);
        }
        return connection;
    }

    /**
     * Release the current Connection's resources, such as the ConnectivityCallback registered for the Network by
     * Android
     */
    public void release() {
        // Connections made over the default network have no api or callback, so there is nothing
        // to unregister for them.
        if ((connectivityApi != null) && (callback != null)) {
            connectivityApi.unregisterCallback(callback);
            // Clearing the callback makes a second release() do nothing, and afterwards
            // getConnectivityCallback() returns null.
            callback = null;
        }
    }
}
