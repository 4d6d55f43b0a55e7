package app.parental.pin

import android.app.Activity
import android.os.Bundle
import com.valsaro.TVision.R

/**
 * Asks for the new parental PIN again: when it is the same as the one entered first, the server
 * keeps it as the profile's PIN; otherwise the incorrect-PIN error shows.
 */
class ConfirmPinDialog(activity: Activity, private val pin: String) : ParentalPinView(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_parental_pin)
        init()
        parentalCheckTitleTextView.setText(R.string.parental_pin_confirm_title)
    }

    override fun submitPin(pinText: String) {
        if (pinText != pin) {
            showIncorrectPinError()
            return
        }
        pinSubscription = parentalControlsUseCase.updatePin(pinText) { dismiss() }
    }
}
