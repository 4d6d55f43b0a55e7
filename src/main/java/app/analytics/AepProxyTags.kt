/*
 * Holds a file-private log tag string, visible only inside this file.
 */
package app.analytics

private const val TAG = "AepAnalyticsProxy"
