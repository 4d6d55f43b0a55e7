package app.billing.catalog

/** An offer as its source gives it, before OfferCatalog takes it in. */
class RawOffer
