package core.rating

/** Rules of content ratings: who is told that the parental PIN for a rated item was entered. */
object ContentRatingRules {

    /** Told that the parental PIN asked for a rated item was entered and matched. */
    interface Listener {
        fun onPinValidated()
    }
}
