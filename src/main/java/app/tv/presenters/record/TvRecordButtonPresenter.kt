package app.tv.presenters.record

/**
 * The record button of a TV card or row, which CardViewBuilder and InlinePlaybackRowPresenter hold
 * when their caller hands one in. Nothing in the app makes one yet and nothing calls a member on it.
 */
class TvRecordButtonPresenter
