package app.parental.pin

import android.app.Activity
import android.os.Bundle
import app.dialog.DialogManager
import com.valsaro.TVision.R

/** Asks for the current parental PIN; once the server accepts it, a new PIN is created (CreatePinDialog). */
class ChangePinDialog(private val activity: Activity) : ParentalPinView(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_parental_pin)
        init()
        parentalCheckTitleTextView.setText(R.string.parental_pin_change_title)
    }

    override fun submitPin(pinText: String) {
        pinSubscription = parentalControlsUseCase.validatePin(pinText) {
            DialogManager.getInstance().showCreatePinDialog(activity)
        }
    }
}
