package app.vending.billing

/** One purchased offer, keyed by its offer id in the delegates' maps. */
class PurchaseDetails
