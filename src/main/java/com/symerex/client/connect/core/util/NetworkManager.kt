package com.symerex.client.connect.core.util

import android.content.Context
import android.net.ConnectivityManager
import app.tv.client.connect.core.util.showStartupAlert
import com.symerex.client.connect.core.AppManager
import com.valsaro.TVision.R

/**
 * Whether the device has a network connection, and the alert that tells the user it has none.
 */
class NetworkManager private constructor() {

    val isNetworkAvailable: Boolean
        get() {
            val connectivityManager = AppManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            @Suppress("DEPRECATION")
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }

    companion object {
        private val instance = NetworkManager()

        @JvmStatic
        fun getInstance(): NetworkManager = instance

        /** Tells the user there is no network; [onDismiss] runs once the alert is closed. */
        @JvmStatic
        fun showNetworkAlert(onDismiss: Runnable) {
            showStartupAlert(R.string.startup_no_network_message, R.string.startup_retry, onDismiss)
        }
    }
}
