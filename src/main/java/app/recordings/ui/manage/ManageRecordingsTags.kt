/*
 * Declares a public top-level tag holding ManageRecordingsContainerFragment's simple class name.
 */
package app.recordings.ui.manage

import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsContainerFragment

val TAG = ManageRecordingsContainerFragment::class.java.simpleName
