package app.tv.client.connect.core.startup.tasks

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.CoreAPI

/** The core API, through the app's plain connector. */
internal fun coreServices(context: Context): CoreAPI =
    AppManager.getDependencyProvider().provideRestConnector().getCoreServices(context)

/** The platform name the core API keeps settings under. */
internal fun platformName(): String = if (AppManager.isTVDevice()) "tv" else "mobile"
