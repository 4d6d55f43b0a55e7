/*
 * Collects card settings through chained setters, each changing one field and returning the same
 * builder. build() then hands the builder to ContentDataCardPresenter. The fields are protected,
 * so subclasses can read or change them.
 */
package app.tv.cards

import androidx.annotation.StyleRes
import app.tv.R
import app.tv.presenters.record.TvRecordButtonPresenter

open class CardViewBuilder {

    /**
     * Set only through the constructor; it has no default value.
     */
    val imageSizeMode: Int

    constructor(imageSizeMode: Int) {
        this.imageSizeMode = imageSizeMode
    }


    @StyleRes
    protected var cardViewStyle: Int = R.style.MainImageCardView

    /**
     * Each flag starts at its default, and its setter only moves it one way. Nothing here switches
     * it back.
     */
    protected var badgesEnabled: Boolean = true

    protected var disableUpcomingBadge: Boolean = false

    protected var enableCompactInfoView: Boolean = false

    fun cardViewStyle(@StyleRes style: Int): CardViewBuilder {
        this.cardViewStyle = style
        return this
    }

    fun disabledBadges(): CardViewBuilder {
        badgesEnabled = false
        return this
    }

    fun disableUpcomingBadge(): CardViewBuilder {
        disableUpcomingBadge = true
        return this
    }

    fun enableCompactInfoView(): CardViewBuilder {
        enableCompactInfoView = true
        return this
    }

    /**
     * Stays null unless recordButtonPresenter() is called before build().
     */
    protected var recordButtonPresenter: TvRecordButtonPresenter? = null

    fun recordButtonPresenter(tvRecordButtonPresenter: TvRecordButtonPresenter): CardViewBuilder {
        recordButtonPresenter = tvRecordButtonPresenter
        return this
    }

    /**
     * Builds ContentDataCardPresenter with the set attributes
     * @return ContentDataCardPresenter with the provided
     * attributes
     */
    fun build(): ContentDataCardPresenter {
        // Passes this builder itself to the presenter, together with whatever settings it holds
        // now.
        return ContentDataCardPresenter(this)
    }
}
