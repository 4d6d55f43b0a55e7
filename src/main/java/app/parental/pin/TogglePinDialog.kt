package app.parental.pin

import android.app.Activity
import android.os.Bundle
import com.valsaro.TVision.R
import rx.functions.Action0

/** Asks for the parental PIN to turn parental control on or off at the server; the callback runs once it is switched. */
class TogglePinDialog(activity: Activity, private val callback: Action0) : ParentalPinView(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_parental_pin)
        init()
        parentalCheckTitleTextView.setText(R.string.parental_pin_toggle_title)
    }

    override fun submitPin(pinText: String) {
        pinSubscription = parentalControlsUseCase.toggleParentalControl(pinText) {
            dismiss()
            callback.call()
        }
    }
}
