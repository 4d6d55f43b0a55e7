package app.billing.catalog

/** An offer's trial terms, as OfferCatalog holds them by offer id. */
class TrialOfferDetails
