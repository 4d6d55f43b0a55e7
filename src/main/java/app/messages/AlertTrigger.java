/*
 * Extends the campaign page view model with the text of an alert and details of what triggered it:
 * a type, a message and a source, all plain strings. Like the event classes, its setters and with*
 * methods only assign fields, and the with* methods return AlertTrigger for chaining.
 */
package app.messages;

import app.analytics.model.CampaignPageView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertTrigger extends CampaignPageView {

	/**
	 * alertTitle and alertMessage are independent; nothing requires one when the other is set.
	 */
	@Expose
	@SerializedName("alert_title")
	private String alertTitle;
	@Expose
	@SerializedName("alert_message")
	private String alertMessage;
	/**
	 * triggerType is free text, so no set of allowed trigger kinds is enforced here.
	 */
	@Expose
	@SerializedName("trigger_type")
	private String triggerType;
	@Expose
	@SerializedName("trigger_message")
	private String triggerMessage;
	@Expose
	@SerializedName("trigger_source")
	private String triggerSource;

	public String getAlertMessage() {
		return alertMessage;
	}

	public String getAlertTitle() {
		return alertTitle;
	}

	public String getTriggerMessage() {
		return triggerMessage;
	}

	public String getTriggerSource() {
		return triggerSource;
	}

	public String getTriggerType() {
		return triggerType;
	}

	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}

	public void setAlertTitle(String alertTitle) {
		this.alertTitle = alertTitle;
	}

	public void setTriggerMessage(String triggerMessage) {
		this.triggerMessage = triggerMessage;
	}

	public void setTriggerSource(String triggerSource) {
		this.triggerSource = triggerSource;
	}

	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}

	/**
	 * Mutates this instance rather than building a copy, and returns that same object.
	 */
	public AlertTrigger withAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
		return this;
	}

	public AlertTrigger withAlertTitle(String alertTitle) {
		this.alertTitle = alertTitle;
		return this;
	}

	public AlertTrigger withTriggerMessage(String triggerMessage) {
		this.triggerMessage = triggerMessage;
		return this;
	}

	public AlertTrigger withTriggerSource(String triggerSource) {
		this.triggerSource = triggerSource;
		return this;
	}

	public AlertTrigger withTriggerType(String triggerType) {
		this.triggerType = triggerType;
		return this;
	}
}
