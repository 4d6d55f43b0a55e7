/*
 * Records a boolean download state for a card shown on a page, with a duration inherited from
 * DurationComponent. Values are set through chained with methods that return this.
 */
package app.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.CardDetails;
import app.analytics.model.PageDetails;

import lombok.Getter;
import lombok.Setter;

/**
 * This represents download state of a card
 */
@Getter
@Setter
public class CardDownloadState extends DurationComponent {

    @Expose
    @SerializedName("page_identity")
    private PageDetails pageIdentity;

    @Expose
    @SerializedName("card_identity")
    private CardDetails cardIdentity;

    /**
     * Boxed Boolean, so it has three states: true, false, or null when never set, which Gson omits
     * by default.
     */
    @Expose
    @SerializedName("download_state")
    private Boolean downloadState;

    public CardDownloadState withCardIdentity(CardDetails cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }

    public CardDownloadState withDownloadState(Boolean downloadState) {
        this.downloadState = downloadState;
        return this;
    }

    public CardDownloadState withPageIdentity(PageDetails pageIdentity) {
        this.pageIdentity = pageIdentity;
        return this;
    }
}
