/*
 * Declares a file-private key string for the terms-of-service URL.
 */
package app.settings.legal

private const val TERMS_OF_SERVICE_URL_KEY = "terms_of_service_url"
