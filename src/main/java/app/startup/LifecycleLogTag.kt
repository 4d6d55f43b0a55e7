/*
 * Exposes AppLifecycle's simple class name as a public top-level value.
 */
package app.startup

import com.symerex.client.connect.core.lifecycle.AppLifecycle

val LifecycleLogTag = AppLifecycle::class.java.simpleName
