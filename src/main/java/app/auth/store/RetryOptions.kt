/*
 * Declares a file-private string constant for the authentication retry option.
 */
package app.auth.store

private const val RETRY_OPTION_AUTHENTICATION = "authentication"
