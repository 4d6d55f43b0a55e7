package app.vending.billing

import com.symerex.client.vending.error.VendingException

/** Told how a purchase or cancel ended. */
interface PurchaseCallback {
    fun onFailure(error: VendingException)
}
