package com.symerex.client.connect.core.recording

/**
 * The settings of a series recording: minutes recorded before and after each episode, whether
 * any airing may be recorded (not only first runs), whether a lost recording may be recovered,
 * daily recording, a low-quality copy, skipping repeats, the one channel to record on (null for
 * every channel) and whether the series itself is scheduled.
 */
data class RecordingProfile(
    val start_buffer: Int,
    val stop_buffer: Int,
    val keep_any: Boolean,
    val is_recoverable: Boolean,
    val daily: Boolean,
    val create_lo: Boolean,
    val skip_repeats: Boolean,
    val channel_id: String?,
    val create_series: Boolean
)
