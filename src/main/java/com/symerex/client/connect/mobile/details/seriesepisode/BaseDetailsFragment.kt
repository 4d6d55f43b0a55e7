/*
 * Base for series and episode details screens: onViewCreated hands off to the subclass hook
 * initData, and readBundleData and initViews fill the reference fields, the recycler and the
 * spinner that the other members later use. Both refId and spinner are lateinit, so readBundleData
 * with a non-null bundle must run before refId is read, and initViews must run before any spinner
 * method. Modal spinner calls also set or clear the window's not-focusable flag, while plain
 * spinner calls only toggle visibility. Errors become an ErrorDialog, with a NET diagnostic code
 * when the throwable carries one.
 */
package com.symerex.client.connect.mobile.details.seriesepisode

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.tmo.client.ScreenNameProvider
import app.media.client.ui.core.diagnostics.DiagnosticCodeBuilder as Lookup
import app.tv.client.connect.core.record.RecordOptionsCallback
import app.media.client.ui.core.dialog.ErrorDialog
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.rest.diagnosticCode
import com.valsaro.TVision.R
import rx.functions.Action0

abstract class BaseDetailsFragment : ScreenNameProvider(), RecordOptionsCallback {
    protected lateinit var detailsRecycler: RecyclerView
    /**
     * Assigned only in readBundleData, as an empty string when the key is missing; reading it
     * first throws UninitializedPropertyAccessException.
     */
    protected lateinit var refId: String
    private lateinit var refType: String
    protected lateinit var spinner: ProgressBar

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // initViews is not called here, so subclasses must bind the views before initData touches
        // the spinner or recycler.
        initData()
    }

    protected abstract fun initData()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun pushDialogFragment(dialogFragment: DialogFragment) {
        dialogFragment.show(requireActivity().supportFragmentManager, "dialog_fragment")
    }

    open fun readBundleData(bundle: Bundle?) {
        // A null bundle leaves refId and refType unassigned.
        bundle?.let {
            refId = it.getString("ref_id") ?: ""
            refType = it.getString("ref_type") ?: ""
        }
    }

    override fun loginAndSelectProfile(onCompletedAction: Action0) {

    }

    /**
     * A non-null throwable gets a dialog built from it, with a NET diagnostic code only when
     * the throwable carries one. A null throwable falls back to a generic DATA_ERROR dialog.
     */
    protected fun showError(throwable: Throwable?) {
        throwable?.run {
            ErrorDialog.Builder(throwable)
                .diagnosticCode(throwable.diagnosticCode()?.let {
                    Lookup("NET").withAuxCode(it.toInt()).withError(throwable).build()
                })
                .show()
        } ?: ErrorDialog.Builder(ErrorType.DATA_ERROR).show()
    }

    protected fun setActionBarTitle(title: String) {
        val activity = requireActivity() as AppCompatActivity
        activity.supportActionBar?.apply {
            // A transparent color resource as the logo leaves no visible logo, and the title is
            // set to the given text.
            setLogo(R.color.transparent)
            setDisplayHomeAsUpEnabled(false)
            setTitle(title)
        }
    }

    override fun showModalSpinner() {
        // Keep the window from taking focus while the modal spinner is shown
        if (isAdded)
            // The flag is changed only while the fragment is added, but the spinner is shown
            // either way; hideModalSpinner clears the same flag.
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // This goes through the overridable showSpinner, so a subclass override also applies to
        // modal use.
        showSpinner()
    }

    override fun hideModalSpinner() {
        if (isAdded) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
        hideSpinner()
    }

    override fun showSpinner() {
        setSpinnerVisible(true)
    }

    override fun hideSpinner() {
        setSpinnerVisible(false)
    }

    protected fun setSpinnerVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden spinner takes no layout space.
        spinner.visibility = if (visible) View.VISIBLE else View.GONE
    }

    open fun initViews(view: View) {
        setActionBarTitle("")
        detailsRecycler = view.findViewById<RecyclerView>(R.id.details_recycler_view)
        // The spinner starts visible and stays so until hideSpinner or hideModalSpinner runs.
        spinner = view.findViewById<ProgressBar>(R.id.details_spinner).apply {
            visibility = View.VISIBLE
        }
    }
}
