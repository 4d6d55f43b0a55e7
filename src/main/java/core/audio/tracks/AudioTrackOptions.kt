package core.audio.tracks

/** The audio tracks of the stream playing (language codes) and the one selected. */
class AudioTrackOptions(val tracks: List<String>, val selectedTrack: String?)
