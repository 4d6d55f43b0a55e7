/*
 * Extends CampaignPageView with two exposed strings, keyed appointment_id and cancel_reason. Each
 * has a getter, a void setter and a with-method that sets the field and returns this for chaining.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.CampaignPageView;

public class AppointmentCancel extends CampaignPageView {

    @Expose
    @SerializedName("appointment_id")
    private String appointmentId;

    @Expose
    @SerializedName("cancel_reason")
    private String cancelReason;


    public String getAppointmentId() {
        return appointmentId;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }
    /**
     * Changes this instance rather than building a copy, so every call in a chain configures the
     * same object.
     */
    public AppointmentCancel withAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
        return this;
    }

    public AppointmentCancel withCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
        return this;
    }

}
