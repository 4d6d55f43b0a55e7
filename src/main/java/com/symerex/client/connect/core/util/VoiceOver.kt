/*
 * announce sends a one-off announcement event. announceWithDelay posts the same call to the main
 * thread, so the checks happen when it runs, not when it is scheduled.
 */
package com.symerex.client.connect.core.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

/**
 * Speaks text through the device's screen reader, when one is on.
 */
class VoiceOver(context: Context) {

    private val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Needs touch exploration as well, while announce needs only accessibility, so announcements
     * are sent even when this is false.
     */
    val isEnabled: Boolean
        get() = accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled

    fun announce(text: CharSequence?) {
        // Null or empty text sends nothing.
        if (text.isNullOrEmpty() || !accessibilityManager.isEnabled) return
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        event.text.add(text)
        accessibilityManager.sendAccessibilityEvent(event)
    }

    fun announceWithDelay(text: CharSequence?, delayMillis: Long) {
        handler.postDelayed({ announce(text) }, delayMillis)
    }
}
