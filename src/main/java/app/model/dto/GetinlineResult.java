/*
 * Extends GetinlineVisit with six exposed fields: lead_id, getinline_trans_id, a Boolean
 * getinline_success, getinline_fail_reason, getinline_wait_time and a Long duration. One instance
 * therefore serializes the inherited GetinlineVisit keys together with these six. Every field has
 * a getter, a void setter and a with-method that assigns the value and returns this. Adding a
 * field whose serialized name matches one in a superclass makes Gson reject the class.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetinlineResult extends GetinlineVisit {
    @Expose
    @SerializedName("lead_id")
    private String leadId;

    @Expose
    @SerializedName("getinline_trans_id")
    private String getinlineTransId;

    /**
     * A boxed Boolean, so it has three states: true, false, or null when it was never set.
     * Unboxing a null into a boolean throws NullPointerException.
     */
    @Expose
    @SerializedName("getinline_success")
    private Boolean getinlineSuccess;

    /**
     * Nothing here ties this field to getinline_success being false; both can be set together.
     */
    @Expose
    @SerializedName("getinline_fail_reason")
    private String getinlineFailReason;

    /**
     * A String, unlike the Long duration, so no numeric format is enforced on it.
     */
    @Expose
    @SerializedName("getinline_wait_time")
    private String getinlineWaitTime;

    /**
     * Without SerializedName the JSON key is duration. Being a Long, it stays null when unset, and
     * this class fixes no unit for it.
     */
    @Expose
    private Long duration;

    public Long getDuration() {
        return duration;
    }

    public String getGetinlineFailReason() {
        return getinlineFailReason;
    }

    public Boolean getGetinlineSuccess() {
        return getinlineSuccess;
    }

    public String getGetinlineTransId() {
        return getinlineTransId;
    }

    public String getGetinlineWaitTime() {
        return getinlineWaitTime;
    }

    public String getLeadId() {
        return leadId;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setGetinlineFailReason(String getinlineFailReason) {
        this.getinlineFailReason = getinlineFailReason;
    }

    public void setGetinlineSuccess(Boolean getinlineSuccess) {
        this.getinlineSuccess = getinlineSuccess;
    }

    public void setGetinlineTransId(String getinlineTransId) {
        this.getinlineTransId = getinlineTransId;
    }

    public void setGetinlineWaitTime(String getinlineWaitTime) {
        this.getinlineWaitTime = getinlineWaitTime;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
    }

    public GetinlineResult withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public GetinlineResult withGetinlineFailReason(String getinlineFailReason) {
        this.getinlineFailReason = getinlineFailReason;
        return this;
    }

    public GetinlineResult withGetinlineSuccess(Boolean getinlineSuccess) {
        this.getinlineSuccess = getinlineSuccess;
        return this;
    }

    public GetinlineResult withGetinlineTransId(String getinlineTransId) {
        this.getinlineTransId = getinlineTransId;
        return this;
    }

    public GetinlineResult withGetinlineWaitTime(String getinlineWaitTime) {
        this.getinlineWaitTime = getinlineWaitTime;
        return this;
    }

    public GetinlineResult withLeadId(String leadId) {
        this.leadId = leadId;
        return this;
    }

}
