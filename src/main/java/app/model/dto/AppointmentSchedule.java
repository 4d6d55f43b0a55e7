/*
 * Holds the fields of an appointment-scheduling record on top of CampaignPageView, for Gson to
 * write under JSON keys such as call_topic and selected_slot. Each field has a plain getter, a
 * setter and a with* variant that sets the same field and returns this, so calls can be chained.
 * No method checks or converts a value, so whatever was set last is what gets serialized.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import app.analytics.model.CampaignPageView;

public class AppointmentSchedule extends CampaignPageView {

    @Expose
    @SerializedName("call_topic")
    private String callTopic;

    @Expose
    @SerializedName("scheduled_msisdn")
    private String scheduledMsisdn;

    /**
     * Gson writes this in whatever date format its instance is configured with. The field keeps
     * the Date reference passed in, so later changes to that Date object show up in the output.
     */
    @Expose
    @SerializedName("selected_slot")
    private Date selectedSlot;

    @Expose
    @SerializedName("schedule_success")
    private Boolean scheduleSuccess;

    @Expose
    @SerializedName("appointment_id")
    private String appointmentId;

    /**
     * Starts null, so a default Gson leaves the presented_time_slots key out until a list is set.
     * The setter and the wither store the caller's list itself, not a copy.
     */
    @Expose
    @SerializedName("presented_time_slots")
    private List<Date> presentedTimeSlots = null;

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getCallTopic() {
        return callTopic;
    }

    public List<Date> getPresentedTimeSlots() {
        return presentedTimeSlots;
    }

    public Boolean getScheduleSuccess() {
        return scheduleSuccess;
    }

    public String getScheduledMsisdn() {
        return scheduledMsisdn;
    }

    public Date getSelectedSlot() {
        return selectedSlot;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setCallTopic(String callTopic) {
        this.callTopic = callTopic;
    }

    public void setPresentedTimeSlots(List<Date> presentedTimeSlots) {
        this.presentedTimeSlots = presentedTimeSlots;
    }

    public void setScheduleSuccess(Boolean scheduleSuccess) {
        this.scheduleSuccess = scheduleSuccess;
    }

    public void setScheduledMsisdn(String scheduledMsisdn) {
        this.scheduledMsisdn = scheduledMsisdn;
    }

    public void setSelectedSlot(Date selectedSlot) {
        this.selectedSlot = selectedSlot;
    }

    public AppointmentSchedule withAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
        return this;
    }

    public AppointmentSchedule withCallTopic(String callTopic) {
        this.callTopic = callTopic;
        return this;
    }

    public AppointmentSchedule withPresentedTimeSlots(List<Date> presentedTimeSlots) {
        this.presentedTimeSlots = presentedTimeSlots;
        return this;
    }

    public AppointmentSchedule withScheduleSuccess(Boolean scheduleSuccess) {
        this.scheduleSuccess = scheduleSuccess;
        return this;
    }

    public AppointmentSchedule withScheduledMsisdn(String scheduledMsisdn) {
        this.scheduledMsisdn = scheduledMsisdn;
        return this;
    }

    public AppointmentSchedule withSelectedSlot(Date selectedSlot) {
        this.selectedSlot = selectedSlot;
        return this;
    }
}
