/*
 * Declares a file-private tag taken from SeriesRecordingsListActivity's simple class name.
 */
package app.recordings.ui

import com.symerex.client.connect.mobile.recordings.SeriesRecordingsListActivity

private val TAG = SeriesRecordingsListActivity::class.java.simpleName
