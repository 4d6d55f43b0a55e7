/*
 * Carries a subscriber's account and billing attributes as a flat Gson bean with fourteen optional
 * fields: type and status strings, several start and end dates, and messaging flags. Every setter
 * and with* method only assigns, so no check ties related fields together. Every field has a
 * snake_case @SerializedName key.
 */
package app.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SubscriberInfo {

	/**
	 * customerType, subscriberType, accountType and accountSubType are free strings; no enum or
	 * allowed set is enforced here, so values pass through as given.
	 */
	@Expose
	@SerializedName("customer_type")
	private String customerType;
	@Expose
	@SerializedName("subscriber_type")
	private String subscriberType;
	@Expose
	@SerializedName("account_type")
	private String accountType;
	@Expose
	@SerializedName("account_sub_type")
	private String accountSubType;
	/**
	 * accountStatus is also a plain string, so a status is recorded only as whatever text the
	 * caller supplies.
	 */
	@Expose
	@SerializedName("account_status")
	private String accountStatus;
	/**
	 * Serialized under rate_plan_soc; the value is kept as an uninterpreted string.
	 */
	@Expose
	@SerializedName("rate_plan_soc")
	private String ratePlanSoc;
	/**
	 * The four Date fields are serialized in the date format of the Gson instance in use, and a
	 * null date is left out by default.
	 */
	@Expose
	@SerializedName("account_start_date")
	private Date accountStartDate;
	/**
	 * Serialized under tmo_id_start_date, independently of account_start_date.
	 */
	@Expose
	@SerializedName("tmo_id_start_date")
	private Date tmoIdStartDate;
	/**
	 * The billing period is stored as two separate dates, and nothing checks that the start
	 * precedes the end.
	 */
	@Expose
	@SerializedName("billing_start_date")
	private Date billingStartDate;
	@Expose
	@SerializedName("billing_end_date")
	private Date billingEndDate;
	/**
	 * Boxed Booleans here and in messageEnabled keep three states: true, false and null for
	 * unknown, which default Gson output omits.
	 */
	@Expose
	@SerializedName("is_throttled")
	private Boolean isThrottled;
	@Expose
	@SerializedName("message_enabled")
	private Boolean messageEnabled;
	/**
	 * messageEligibility is a string rather than a Boolean, so it may hold more than two states,
	 * independent of messageEnabled.
	 */
	@Expose
	@SerializedName("message_eligibility")
	private String messageEligibility;
	@Expose
	@SerializedName("message_team")
	private String messageTeam;

	/**
	 * Getters return the stored references directly, so a caller that mutates a returned Date
	 * changes this object.
	 */
	public Date getAccountStartDate() {
		return accountStartDate;
	}

	public String getAccountStatus() {
		return accountStatus;
	}

	public String getAccountSubType() {
		return accountSubType;
	}

	public String getAccountType() {
		return accountType;
	}

	public Date getBillingEndDate() {
		return billingEndDate;
	}

	public Date getBillingStartDate() {
		return billingStartDate;
	}

	public String getCustomerType() {
		return customerType;
	}

	public Boolean getIsThrottled() {
		return isThrottled;
	}

	public String getMessageEligibility() {
		return messageEligibility;
	}

	public Boolean getMessageEnabled() {
		return messageEnabled;
	}

	public String getMessageTeam() {
		return messageTeam;
	}

	public String getRatePlanSoc() {
		return ratePlanSoc;
	}

	public String getSubscriberType() {
		return subscriberType;
	}

	public Date getTmoIdStartDate() {
		return tmoIdStartDate;
	}

	public void setAccountStartDate(Date accountStartDate) {
		this.accountStartDate = accountStartDate;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}

	public void setAccountSubType(String accountSubType) {
		this.accountSubType = accountSubType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setBillingEndDate(Date billingEndDate) {
		this.billingEndDate = billingEndDate;
	}

	public void setBillingStartDate(Date billingStartDate) {
		this.billingStartDate = billingStartDate;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public void setIsThrottled(Boolean isThrottled) {
		this.isThrottled = isThrottled;
	}

	public void setMessageEligibility(String messageEligibility) {
		this.messageEligibility = messageEligibility;
	}

	public void setMessageEnabled(Boolean messageEnabled) {
		this.messageEnabled = messageEnabled;
	}

	public void setMessageTeam(String messageTeam) {
		this.messageTeam = messageTeam;
	}

	public void setRatePlanSoc(String ratePlanSoc) {
		this.ratePlanSoc = ratePlanSoc;
	}

	public void setSubscriberType(String subscriberType) {
		this.subscriberType = subscriberType;
	}

	public void setTmoIdStartDate(Date tmoIdStartDate) {
		this.tmoIdStartDate = tmoIdStartDate;
	}

	/**
	 * Stores the caller's Date reference, not a copy; like every with* method here, it mutates
	 * this object and returns it for chaining.
	 */
	public SubscriberInfo withAccountStartDate(Date accountStartDate) {
		this.accountStartDate = accountStartDate;
		return this;
	}

	public SubscriberInfo withAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
		return this;
	}

	public SubscriberInfo withAccountSubType(String accountSubType) {
		this.accountSubType = accountSubType;
		return this;
	}

	public SubscriberInfo withAccountType(String accountType) {
		this.accountType = accountType;
		return this;
	}

	public SubscriberInfo withBillingEndDate(Date billingEndDate) {
		this.billingEndDate = billingEndDate;
		return this;
	}

	public SubscriberInfo withBillingStartDate(Date billingStartDate) {
		this.billingStartDate = billingStartDate;
		return this;
	}

	public SubscriberInfo withCustomerType(String customerType) {
		this.customerType = customerType;
		return this;
	}

	public SubscriberInfo withIsThrottled(Boolean isThrottled) {
		this.isThrottled = isThrottled;
		return this;
	}

	public SubscriberInfo withMessageEligibility(String messageEligibility) {
		this.messageEligibility = messageEligibility;
		return this;
	}

	public SubscriberInfo withMessageEnabled(Boolean messageEnabled) {
		this.messageEnabled = messageEnabled;
		return this;
	}

	public SubscriberInfo withMessageTeam(String messageTeam) {
		this.messageTeam = messageTeam;
		return this;
	}

	public SubscriberInfo withRatePlanSoc(String ratePlanSoc) {
		this.ratePlanSoc = ratePlanSoc;
		return this;
	}

	public SubscriberInfo withSubscriberType(String subscriberType) {
		this.subscriberType = subscriberType;
		return this;
	}

	public SubscriberInfo withTmoIdStartDate(Date tmoIdStartDate) {
		this.tmoIdStartDate = tmoIdStartDate;
		return this;
	}
}
