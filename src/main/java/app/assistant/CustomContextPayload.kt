package app.assistant

/** What the Assistant is told about the app, its user and the device (getCustomContext), as JSON. */
data class CustomContextPayload(
    val carrier: String,
    val product: String,
    val version: String,
    val userRegions: String,
    val profileId: String,
    val offers: String,
    val currentTimezoneOffset: String,
    val packageName: String,
    val appName: String
)
