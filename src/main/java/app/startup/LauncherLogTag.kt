/*
 * Exposes AppLauncher's simple class name as a value visible within this module.
 */
package app.startup

internal val LauncherLogTag = AppLauncher::class.java.simpleName
