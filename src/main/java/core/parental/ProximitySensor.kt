package core.parental

import retrofit2.HttpException
import rx.Completable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.schedulers.Schedulers

/**
 * The parental PIN check: runs a PIN call of the model (XorCipher) off the main thread with the
 * view's (SensorHandle) spinner showing, then runs the caller's action; a PIN the server refuses
 * (403) shows the incorrect-PIN error, any other failure the server error.
 */
class ProximitySensor {
    private lateinit var model: XorCipher
    private lateinit var view: SensorHandle

    fun setModel(model: XorCipher) {
        this.model = model
    }

    fun setView(view: SensorHandle) {
        this.view = view
    }

    fun validatePin(pin: String, onValid: Action0): Subscription = run(model.validatePin(pin), onValid)

    fun updatePin(pin: String, onUpdated: Action0): Subscription = run(model.updatePin(pin), onUpdated)

    fun toggleParentalControl(pin: String, onToggled: Action0): Subscription =
        run(model.toggleParentalControl(pin), onToggled)

    private fun run(call: Completable, onDone: Action0): Subscription {
        view.showSpinner()
        return call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.hideSpinner()
                onDone.call()
            }, { error ->
                view.hideSpinner()
                if (error is HttpException && error.code() == PIN_REFUSED) {
                    view.showIncorrectPinError()
                } else {
                    view.showServerError(error)
                }
            })
    }

    private companion object {
        const val PIN_REFUSED = 403
    }
}
