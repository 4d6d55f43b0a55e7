/*
 * Extends StoreAppointment with six exposed fields: store_appt_trans_id, lead_id, a Boolean
 * store_appt_success, store_appt_fail_reason, a store_appt_datetime string and a Long duration.
 * One instance serializes the inherited StoreAppointment keys together with these six. Each field
 * has a getter, a void setter and a with-method that returns this.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreApptResult extends StoreAppointment {

    @Expose
    @SerializedName("store_appt_trans_id")
    private String storeApptTransId;

    @Expose
    @SerializedName("lead_id")
    private String leadId;

    /**
     * A boxed Boolean: null means it was never set, and unboxing null into a primitive boolean
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("store_appt_success")
    private Boolean storeApptSuccess;

    /**
     * Set independently of store_appt_success; nothing here clears it when success is true.
     */
    @Expose
    @SerializedName("store_appt_fail_reason")
    private String storeApptFailReason;

    /**
     * A plain String, so no date parsing or format check happens in this class.
     */
    @Expose
    @SerializedName("store_appt_datetime")
    private String storeApptDatetime;

    /**
     * Same key and type as the duration field in GetinlineResult. It is declared separately in
     * each class because neither class extends the other.
     */
    @Expose
    private Long duration;


    public Long getDuration() {
        return duration;
    }

    public String getLeadId() {
        return leadId;
    }

    public String getStoreApptDatetime() {
        return storeApptDatetime;
    }

    public String getStoreApptFailReason() {
        return storeApptFailReason;
    }

    public Boolean getStoreApptSuccess() {
        return storeApptSuccess;
    }

    public String getStoreApptTransId() {
        return storeApptTransId;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
    }

    public void setStoreApptDatetime(String storeApptDatetime) {
        this.storeApptDatetime = storeApptDatetime;
    }

    public void setStoreApptFailReason(String storeApptFailReason) {
        this.storeApptFailReason = storeApptFailReason;
    }

    public void setStoreApptSuccess(Boolean storeApptSuccess) {
        this.storeApptSuccess = storeApptSuccess;
    }

    public void setStoreApptTransId(String storeApptTransId) {
        this.storeApptTransId = storeApptTransId;
    }

    /**
     * Returns StoreApptResult. The inherited StoreAppointment with-methods return
     * StoreAppointment, so chain these first.
     */
    public StoreApptResult withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public StoreApptResult withLeadId(String leadId) {
        this.leadId = leadId;
        return this;
    }

    public StoreApptResult withStoreApptDatetime(String storeApptDatetime) {
        this.storeApptDatetime = storeApptDatetime;
        return this;
    }

    public StoreApptResult withStoreApptFailReason(String storeApptFailReason) {
        this.storeApptFailReason = storeApptFailReason;
        return this;
    }

    public StoreApptResult withStoreApptSuccess(Boolean storeApptSuccess) {
        this.storeApptSuccess = storeApptSuccess;
        return this;
    }

    public StoreApptResult withStoreApptTransId(String storeApptTransId) {
        this.storeApptTransId = storeApptTransId;
        return this;
    }

}
