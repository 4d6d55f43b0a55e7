package app.parental.pin

import android.app.Activity
import android.os.Bundle
import app.dialog.DialogManager
import com.valsaro.TVision.R

/** Asks for a new parental PIN, then hands it to the confirmation (ConfirmPinDialog). */
class CreatePinDialog(private val activity: Activity) : ParentalPinView(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_parental_pin)
        init()
        parentalCheckTitleTextView.setText(R.string.parental_pin_create_title)
    }

    override fun submitPin(pinText: String) {
        DialogManager.getInstance().showConfirmPinDialog(activity, pinText)
    }
}
