package app.parental.pin

import android.app.Activity
import android.os.Bundle
import com.valsaro.TVision.R
import core.rating.ContentRatingRules

/** Asks for the parental PIN before content of the given rating; the listener is told once the server accepts it. */
class PinEntryDialog(
    activity: Activity,
    private val listener: ContentRatingRules.Listener,
    private val rating: String
) : ParentalPinView(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_parental_pin)
        init()
        parentalCheckTitleTextView.text = context.getString(R.string.parental_pin_entry_title, rating)
    }

    override fun submitPin(pinText: String) {
        pinSubscription = parentalControlsUseCase.validatePin(pinText) {
            dismiss()
            listener.onPinValidated()
        }
    }
}
