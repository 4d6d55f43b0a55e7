/*
 * Extends CampaignPageView with three strings keyed store_appt_uuid, reason_for_visit and
 * in_store_wait_time, and a StoreLocation under store_identity. StoreApptResult extends this
 * class, so these keys also appear in its output. Each field has a getter, a void setter and a
 * with-method that sets it and returns this.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.CampaignPageView;
import app.analytics.model.StoreLocation;

public class StoreAppointment extends CampaignPageView {

    @Expose
    @SerializedName("store_appt_uuid")
    private String storeApptUuid;

    /**
     * Uses the same JSON key as the matching GetinlineVisit field. The parent here is
     * CampaignPageView rather than CampaignDetails, though, so the two classes carry different
     * inherited keys.
     */
    @Expose
    @SerializedName("reason_for_visit")
    private String reasonForVisit;

    /**
     * Stored as text, with no unit or numeric check applied.
     */
    @Expose
    @SerializedName("in_store_wait_time")
    private String inStoreWaitTime;

    @Expose
    @SerializedName("store_identity")
    private StoreLocation storeIdentity;


    public String getInStoreWaitTime() {
        return inStoreWaitTime;
    }

    public String getReasonForVisit() {
        return reasonForVisit;
    }

    public String getStoreApptUuid() {
        return storeApptUuid;
    }

    public StoreLocation getStoreIdentity() {
        return storeIdentity;
    }

    public void setInStoreWaitTime(String inStoreWaitTime) {
        this.inStoreWaitTime = inStoreWaitTime;
    }

    public void setReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
    }

    public void setStoreApptUuid(String storeApptUuid) {
        this.storeApptUuid = storeApptUuid;
    }

    public void setStoreIdentity(StoreLocation storeIdentity) {
        this.storeIdentity = storeIdentity;
    }

    public StoreAppointment withInStoreWaitTime(String inStoreWaitTime) {
        this.inStoreWaitTime = inStoreWaitTime;
        return this;
    }

    public StoreAppointment withReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
        return this;
    }

    public StoreAppointment withStoreApptUuid(String storeApptUuid) {
        this.storeApptUuid = storeApptUuid;
        return this;
    }

    public StoreAppointment withStoreIdentity(StoreLocation storeIdentity) {
        this.storeIdentity = storeIdentity;
        return this;
    }

}
