package core

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

/** What the device says about where it runs: its carrier, product and Android version. */
class HostProperties(private val context: Context) {

    /** The name of the mobile network operator, empty without one. */
    fun getCarrier(): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return telephonyManager?.networkOperatorName ?: ""
    }

    fun getProduct(): String = Build.PRODUCT

    fun getVersion(): String = Build.VERSION.RELEASE ?: ""
}
