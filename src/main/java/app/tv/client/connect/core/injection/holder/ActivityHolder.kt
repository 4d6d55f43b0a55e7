package app.tv.client.connect.core.injection.holder

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Holds an activity for work that outlives it: [activity] is null once the activity is gone or
 * finishing.
 */
class ActivityHolder(activity: Activity) {

    private val reference = WeakReference(activity)

    val activity: Activity?
        get() = reference.get()?.takeUnless { it.isFinishing || it.isDestroyed }
}
