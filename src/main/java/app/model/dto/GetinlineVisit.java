/*
 * Extends CampaignDetails with three strings keyed getinline_uuid, in_store_wait_time and
 * reason_for_visit, and a StoreLocation under store_identity. GetinlineResult and
 * GetinlineVisitDetails extend this class, so these keys appear in their output too. Each field
 * has a getter, a void setter and a with-method that returns this.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.CampaignDetails;
import app.analytics.model.StoreLocation;

public class GetinlineVisit extends CampaignDetails {

    /**
     * StoreAppointment declares fields with three of these same keys: reason_for_visit,
     * in_store_wait_time and store_identity. The two classes share no type for these fields, so
     * code has to handle each class separately.
     */
    @Expose
    @SerializedName("in_store_wait_time")
    private String inStoreWaitTime;

    @Expose
    @SerializedName("getinline_uuid")
    private String getinlineUuid;

    @Expose
    @SerializedName("reason_for_visit")
    private String reasonForVisit;

    @Expose
    @SerializedName("store_identity")
    private StoreLocation storeIdentity;


    public String getGetinlineUuid() {
        return getinlineUuid;
    }

    public String getInStoreWaitTime() {
        return inStoreWaitTime;
    }

    public String getReasonForVisit() {
        return reasonForVisit;
    }

    public StoreLocation getStoreIdentity() {
        return storeIdentity;
    }

    public void setGetinlineUuid(String getinlineUuid) {
        this.getinlineUuid = getinlineUuid;
    }

    public void setInStoreWaitTime(String inStoreWaitTime) {
        this.inStoreWaitTime = inStoreWaitTime;
    }

    public void setReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
    }

    public void setStoreIdentity(StoreLocation storeIdentity) {
        this.storeIdentity = storeIdentity;
    }

    public GetinlineVisit withGetinlineUuid(String getinlineUuid) {
        this.getinlineUuid = getinlineUuid;
        return this;
    }

    public GetinlineVisit withInStoreWaitTime(String inStoreWaitTime) {
        this.inStoreWaitTime = inStoreWaitTime;
        return this;
    }

    public GetinlineVisit withReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
        return this;
    }

    /**
     * Returns GetinlineVisit, so on a GetinlineResult call that class's own with-methods first in
     * any chain.
     */
    public GetinlineVisit withStoreIdentity(StoreLocation storeIdentity) {
        this.storeIdentity = storeIdentity;
        return this;
    }

}
