package core

import android.os.Build

/** The device's build: model, device name and Android version. */
class BuildInfo {
    val model: String = Build.MODEL
    val device: String = Build.DEVICE
    val manufacturer: String = Build.MANUFACTURER
    val osVersion: String = Build.VERSION.RELEASE ?: ""
    val sdkInt: Int = Build.VERSION.SDK_INT
}
