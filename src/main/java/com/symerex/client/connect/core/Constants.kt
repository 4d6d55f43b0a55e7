package com.symerex.client.connect.core

import android.os.Build

object Constants {
    /** The name this device is registered under. */
    @JvmField
    val DEVICE_NAME: String = "${Build.MANUFACTURER} ${Build.MODEL}"
}
