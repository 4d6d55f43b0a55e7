package app.ui.navigation

/**
 * The TV screen that hosts the app's TV fragments (the TV shell); the TV deeplink handler is given it.
 */
interface UiFragmentInterface
