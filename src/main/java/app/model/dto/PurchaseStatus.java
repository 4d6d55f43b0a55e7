/*
 * Extends IdpRecord with the outcome of a purchase: a success flag, a failure reason and a
 * duration. Gson writes them as idp_purchase_success, idp_purchase_fail_reason and duration.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseStatus extends IdpRecord {
    /**
     * Nothing ties this flag to the fail reason. Both can be set, or both left null, and Gson
     * writes whichever is present.
     */
    @Expose
    @SerializedName("idp_purchase_success")
    private Boolean idpPurchaseSuccess;

    @Expose
    @SerializedName("idp_purchase_fail_reason")
    private String idpPurchaseFailReason;

    @Expose
    private Long duration;

    public Long getDuration() {
        return duration;
    }

    public String getIdpPurchaseFailReason() {
        return idpPurchaseFailReason;
    }

    public Boolean getIdpPurchaseSuccess() {
        return idpPurchaseSuccess;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setIdpPurchaseFailReason(String idpPurchaseFailReason) {
        this.idpPurchaseFailReason = idpPurchaseFailReason;
    }

    public void setIdpPurchaseSuccess(Boolean idpPurchaseSuccess) {
        this.idpPurchaseSuccess = idpPurchaseSuccess;
    }

    /**
     * Each wither returns PurchaseStatus, so in a chain these must come before any inherited call
     * that returns a parent type.
     */
    public PurchaseStatus withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public PurchaseStatus withIdpPurchaseFailReason(String idpPurchaseFailReason) {
        this.idpPurchaseFailReason = idpPurchaseFailReason;
        return this;
    }

    public PurchaseStatus withIdpPurchaseSuccess(Boolean idpPurchaseSuccess) {
        this.idpPurchaseSuccess = idpPurchaseSuccess;
        return this;
    }
}
