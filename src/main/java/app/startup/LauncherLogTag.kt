package app.startup

/**
 * Tag is the simple class name, so renaming AppLauncher changes log output.
 */
private val LauncherLogTag = AppLauncher::class.java.simpleName
