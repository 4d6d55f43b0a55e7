/*
 * Records a page's status as a code and a reason, both free-form strings, plus the page identity
 * and an inherited duration. Values go in through chained with methods that return this.
 */
package app.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.PageDetails;

import lombok.Getter;
import lombok.Setter;

/**
 * This class represents the status details of a page.
 */
@Getter
@Setter
public class PageStatusResult extends DurationComponent {

    @Expose
    @SerializedName("page_identity")
    private PageDetails pageIdentity;

    /**
     * Kept as a String rather than a number, so each code is written to JSON exactly as given.
     */
    @Expose
    @SerializedName("status_code")
    private String statusCode;

    @Expose
    @SerializedName("status_reason")
    private String statusReason;

    public PageStatusResult withPageIdentity(PageDetails pageIdentity) {
        this.pageIdentity = pageIdentity;
        return this;
    }

    public PageStatusResult withStatusCode(String statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public PageStatusResult withStatusReason(String statusReason) {
        this.statusReason = statusReason;
        return this;
    }
}
