/*
 * Declares a module-visible tag set to SeriesRecordingsListPresenter's simple class name.
 */
package app.recordings.ui

internal val TAG = SeriesRecordingsListPresenter::class.java.simpleName
