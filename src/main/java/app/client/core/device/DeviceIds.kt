package app.client.core.device

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/** The device's id (Android id), or "" where the device has none. */
@SuppressLint("HardwareIds")
fun Context.getDeviceID(): String = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
