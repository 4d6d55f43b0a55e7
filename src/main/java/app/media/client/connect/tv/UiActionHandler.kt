package app.media.client.connect.tv

/**
 * Takes the TV screen's user actions (the TV shell); the TV deeplink handler is given it.
 */
interface UiActionHandler
