package app.player.client.core.data.recording

/** The values joined by commas, as one request parameter. */
fun List<String>.csv(): String = joinToString(",")
