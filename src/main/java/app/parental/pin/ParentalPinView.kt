/*
 * Shows a dialog where the user types a parental PIN and reports back through the callbacks
 * overridden here. init looks up the views and builds a ProximitySensor. It gives that sensor an
 * XorCipher model made from REST services and the app's auth and profile providers, then registers
 * this dialog as the sensor's view. A completed PIN hides the keyboard and goes to submitPin.
 * Errors open dialogs that clear the field, and the spinner shows progress. init must run before
 * anything else touches the lateinit fields.
 */
package app.parental.pin

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import app.ui.widgets.LeakSafeDialog
import app.media.client.ui.core.dialog.ErrorDialog
import app.ui.widgets.dialog.FilterDialogCallbacks
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.rest.diagnosticCode
import com.symerex.platform.identity.rest.AuthManagerServiceApi
import com.valsaro.TVision.R
import app.media.client.ui.core.diagnostics.DiagnosticCodeBuilder
import core.parental.ProximitySensor
import core.parental.SensorHandle
import core.parental.XorCipher
import core.util.FeatureFlags2
import rx.Subscription as m
open class ParentalPinView(private val activity: Activity) : LeakSafeDialog(activity), SensorHandle {
    protected lateinit var pinEntryView: CustomPinEditTextView
    protected lateinit var closeButton: ImageButton
    protected lateinit var spinner: ProgressBar
    protected lateinit var parentalCheckTitleTextView: TextView
    /**
     * Holds a pending PIN request, if any; it stays null unless something assigns it, and
     * onBackPressed unsubscribes it before cancelling.
     */
    protected var pinSubscription: m? = null

    protected lateinit var parentalControlsUseCase: ProximitySensor

    open fun init() {
        spinner = findViewById(R.id.spinner)
        parentalCheckTitleTextView = findViewById(R.id.parental_check_title)

        // A new sensor is created on each init call, so calling init twice replaces the model and
        // view wiring.
        parentalControlsUseCase = ProximitySensor()

        // Setup helpers
        val restConnector = AppManager.getModels().secureRestConnectorWithRetries
        // Both services come from the same retrying secure connector, bound to the hosting
        // activity.
        val apiServicesProvider =
            restConnector.getCoreServices(activity)
        val authService =
            restConnector.getNewService(activity, AuthManagerServiceApi::class.java)

        parentalControlsUseCase.setModel(
            XorCipher(
                activity,
                apiServicesProvider,
                authService,
                AppManager.getDependencyProvider().provideAuthController(),
                AppManager.getDependencyProvider().provideProfileManager()
            )
        )

        // Passing this works because the dialog implements SensorHandle, so the sensor's progress
        // and error calls land on the overrides below.
        parentalControlsUseCase.setView(this)
        pinEntryView = findViewById(R.id.pin_enforcement_overlay_txt)
        closeButton = findViewById(R.id.close_parental_control)

        // Tapping the field reopens the keyboard if the user dismissed it.
        pinEntryView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pinEntryView.showKeyBoard()
            }
        })

        // Listeners are attached last, after every view they use has been assigned.
        setupCloseButton()
        setupPinEnteredListener()
    }

    open fun setupCloseButton() {
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                cancel()
            }
        })
    }

    open fun setupPinEnteredListener() {
        pinEntryView.setOnPinEnteredListener(object : CustomPinEditTextView.OnPinEnteredListener {
            override fun onPinEntered(pin: String?) {
                FeatureFlags2.hideNativeKeyBoard(pinEntryView)
                // A null PIN is passed on as an empty string, so submitPin never receives null.
                submitPin(pin ?: "")
            }
        })
    }

    override fun onBackPressed() {
        pinSubscription?.unsubscribe()
        cancel()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Showing the keyboard on each focus gain also brings it back after an error dialog
        // closes.
        if (hasFocus) {
            pinEntryView.showKeyBoard()
        }
    }

    /**
     * Does nothing here; subclasses override it to act on the entered PIN.
     */
    open fun submitPin(pinText: String) {
    }

    override fun showIncorrectPinError() {
        val listener = object : FilterDialogCallbacks.ButtonListener {
            override fun onDialogButtonClicked(button: Int) {
                pinEntryView.setText("")
            }
        }

        // Clearing on dismiss as well as on button click leaves an empty field however the error
        // dialog closes.
        val cancelListener =
            DialogInterface.OnDismissListener { _ -> pinEntryView.setText("") }

        ErrorDialog.Builder().title(R.string.pin_incorrect_title)
            .message(R.string.pin_incorrect_message)
            .diagnosticCode(
                (null as Throwable?).diagnosticCode()?.let { diagnosticCode ->
                    DiagnosticCodeBuilder("NET")
                        .withAuxCode(diagnosticCode.toInt()).build()
                }
            )
            .zoomableButton(true)
            .buttonListener(listener).onDismissListener(cancelListener).show(activity)
    }

    override fun showServerError() {
    }

    override fun showServerError(throwable: Throwable?) {
        showErrorDialog(R.string.server_not_available_title, R.string.server_not_available_message, throwable)
    }

    private fun showErrorDialog(title: Int, message: Int, throwable: Throwable?) {
        val listener = object : FilterDialogCallbacks.ButtonListener {
            override fun onDialogButtonClicked(button: Int) {
                pinEntryView.setText("")
            }
        }

        val cancelListener =
            DialogInterface.OnDismissListener { _ -> pinEntryView.setText("") }

        ErrorDialog.Builder().title(title).message(message)
            .diagnosticCode(
                throwable.diagnosticCode()?.let { diagnosticCode ->
                    DiagnosticCodeBuilder("NET")
                        .withAuxCode(diagnosticCode.toInt()).build()
                }
            )
            .zoomableButton(true)
            .buttonListener(listener).onDismissListener(cancelListener).show(activity)
    }

    override fun showSpinner() {
        spinner.visibility = View.VISIBLE
    }

    override fun hideSpinner() {
        // GONE rather than INVISIBLE also releases the spinner's layout space.
        spinner.visibility = View.GONE
    }
}
