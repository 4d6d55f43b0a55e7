package app.tv.client.connect.core.record

import androidx.fragment.app.DialogFragment
import rx.functions.Action0

/**
 * What the record options need from the screen they are opened on: a place for their dialogs, a
 * sign-in before recording, and the screen's spinners while a request runs.
 */
interface RecordOptionsCallback {
    fun pushDialogFragment(dialogFragment: DialogFragment)

    fun loginAndSelectProfile(onCompletedAction: Action0)

    fun showModalSpinner()

    fun hideModalSpinner()

    fun showSpinner()

    fun hideSpinner()
}
