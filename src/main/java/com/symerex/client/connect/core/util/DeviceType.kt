package com.symerex.client.connect.core.util

/** The kind of device the app runs on. */
enum class DeviceType {
    PHONE,
    TABLET,
    ANDROID_TV,
    FIRE_TV
}
