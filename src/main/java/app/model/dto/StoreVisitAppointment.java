/*
 * Records a store-visit appointment on top of CampaignPageView: the store as a nested
 * StoreLocation, the reason for the visit, a transaction id, a lead id, the appointment time and
 * the details of a cancellation. Gson writes each field under its snake_case key, with
 * store_identity as a nested object. The same class carries both booking and cancellation fields,
 * and nothing in it enforces which ones are filled for a given event. Every method is a getter, a
 * setter or a chaining with* that returns this.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.CampaignPageView;
import app.analytics.model.StoreLocation;

public class StoreVisitAppointment extends CampaignPageView {
    /**
     * Held by reference, so edits to the StoreLocation after it is set change the serialized
     * store_identity object.
     */
    @Expose
    @SerializedName("store_identity")
    private StoreLocation storeIdentity;

    @Expose
    @SerializedName("reason_for_visit")
    private String reasonForVisit;

    @Expose
    @SerializedName("store_appt_trans_id")
    private String storeApptTransId;

    @Expose
    @SerializedName("lead_id")
    private String leadId;

    /**
     * A String, not a Date, so the time is written verbatim in whatever format the caller built.
     * No parsing or time-zone handling happens here, unlike selected_slot in AppointmentSchedule,
     * which Gson formats.
     */
    @Expose
    @SerializedName("store_appt_datetime")
    private String storeApptDatetime;

    @Expose
    @SerializedName("cancellation_reason")
    private String cancellationReason;

    /**
     * Null by default, and a default Gson omits null fields, so a missing cancellation_success key
     * is not the same as an explicit false.
     */
    @Expose
    @SerializedName("cancellation_success")
    private Boolean cancellationSuccess;

    @Expose
    @SerializedName("cancellation_fail_reason")
    private String cancellationFailReason;

    public String getCancellationFailReason() {
        return cancellationFailReason;
    }

    public String getCancellationReason() {
        return cancellationReason;
    }

    public Boolean getCancellationSuccess() {
        return cancellationSuccess;
    }

    public String getLeadId() {
        return leadId;
    }

    public String getReasonForVisit() {
        return reasonForVisit;
    }

    public String getStoreApptDatetime() {
        return storeApptDatetime;
    }

    public String getStoreApptTransId() {
        return storeApptTransId;
    }

    public StoreLocation getStoreIdentity() {
        return storeIdentity;
    }

    public void setCancellationFailReason(String cancellationFailReason) {
        this.cancellationFailReason = cancellationFailReason;
    }

    public void setCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
    }

    public void setCancellationSuccess(Boolean cancellationSuccess) {
        this.cancellationSuccess = cancellationSuccess;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
    }

    public void setReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
    }

    public void setStoreApptDatetime(String storeApptDatetime) {
        this.storeApptDatetime = storeApptDatetime;
    }

    public void setStoreApptTransId(String storeApptTransId) {
        this.storeApptTransId = storeApptTransId;
    }

    public void setStoreIdentity(StoreLocation storeIdentity) {
        this.storeIdentity = storeIdentity;
    }

    /**
     * The withers return StoreVisitAppointment, so when chaining, place them before any inherited
     * method that returns a parent type.
     */
    public StoreVisitAppointment withCancellationFailReason(String cancellationFailReason) {
        this.cancellationFailReason = cancellationFailReason;
        return this;
    }

    public StoreVisitAppointment withCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
        return this;
    }

    public StoreVisitAppointment withCancellationSuccess(Boolean cancellationSuccess) {
        this.cancellationSuccess = cancellationSuccess;
        return this;
    }

    public StoreVisitAppointment withLeadId(String leadId) {
        this.leadId = leadId;
        return this;
    }

    public StoreVisitAppointment withReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
        return this;
    }

    public StoreVisitAppointment withStoreApptDatetime(String storeApptDatetime) {
        this.storeApptDatetime = storeApptDatetime;
        return this;
    }

    public StoreVisitAppointment withStoreApptTransId(String storeApptTransId) {
        this.storeApptTransId = storeApptTransId;
        return this;
    }

    public StoreVisitAppointment withStoreIdentity(StoreLocation storeIdentity) {
        this.storeIdentity = storeIdentity;
        return this;
    }
}
