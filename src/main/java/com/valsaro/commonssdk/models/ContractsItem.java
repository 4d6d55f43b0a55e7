/*
 * Describes one contract as delivered in JSON. Gson fills every field by its @SerializedName key,
 * and the getters hand the values back unchanged. From outside the class is read-only, since it
 * has no setters and only the implicit constructor, and it is not Parcelable. Its customers list
 * nests CustomersItem objects, and ExtendedLinesItem holds lists of these contracts.
 */
package com.valsaro.commonssdk.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson sets the private fields reflectively, so none of them need setters for deserialisation to
 * work.
 */
@SuppressWarnings("unused")
public class ContractsItem {

    @SerializedName("billingFirstname")
    private String billingFirstname;

    @SerializedName("imsi")
    private String imsi;

    @SerializedName("billCyclePeriodLastUpdated")
    private String billCyclePeriodLastUpdated;

    /**
     * Boolean flags such as this one default to false when the key is absent or null in the JSON.
     * Callers therefore cannot tell absence from an explicit false.
     */
    @SerializedName("isPrimary")
    private boolean isPrimary;

    /**
     * The three security answers are held as the raw strings received, with no processing in this
     * class.
     */
    @SerializedName("securityAnswer1")
    private String securityAnswer1;

    @SerializedName("voWifiEnabled")
    private boolean voWifiEnabled;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("ssnFailureLastUpdated")
    private String ssnFailureLastUpdated;

    @SerializedName("multiLineCustomerType")
    private String multiLineCustomerType;

    @SerializedName("sn")
    private String sn;

    /**
     * Null when the JSON has no customers key; an empty array gives an empty list.
     */
    @SerializedName("customers")
    private List<CustomersItem> customers;

    @SerializedName("msisdn")
    private String msisdn;

    @SerializedName("email")
    private String email;

    @SerializedName("securityAnswer3")
    private String securityAnswer3;

    /**
     * Int counters default to 0 when the key is missing. A quoted number such as "3" is still
     * accepted by Gson's int reader, while text that is not a number makes deserialisation throw.
     */
    @SerializedName("smsPinFailureCount")
    private int smsPinFailureCount;

    @SerializedName("securityAnswer2")
    private String securityAnswer2;

    @SerializedName("mcaEnabled")
    private boolean mcaEnabled;

    @SerializedName("lineUseSource")
    private String lineUseSource;

    @SerializedName("isReceivingOffer")
    private boolean isReceivingOffer;

    /**
     * Timestamps and dates throughout this class are kept as text, with no parsing or time-zone
     * handling here.
     */
    @SerializedName("lineUseLastUpdatedTimestamp")
    private String lineUseLastUpdatedTimestamp;

    @SerializedName("dangerFlag")
    private boolean dangerFlag;

    @SerializedName("userId")
    private String userId;

    @SerializedName("loginCount")
    private int loginCount;

    @SerializedName("lastLoginTimestamp")
    private String lastLoginTimestamp;

    @SerializedName("operatorLastUpdated")
    private String operatorLastUpdated;

    @SerializedName("mwiEnabled")
    private boolean mwiEnabled;

    @SerializedName("statusDate")
    private String statusDate;

    @SerializedName("contractCode")
    private String contractCode;

    @SerializedName("registrationStatus")
    private String registrationStatus;

    @SerializedName("billingBirthDate")
    private String billingBirthDate;

    @SerializedName("lastEmailUpdatedTimestamp")
    private String lastEmailUpdatedTimestamp;

    @SerializedName("uniqueContractCode")
    private String uniqueContractCode;

    @SerializedName("lastPrepaidPinFailureTimestamp")
    private String lastPrepaidPinFailureTimestamp;

    /**
     * Holds the JSON array of strings as given; null when the key is absent.
     */
    @SerializedName("linkTypes")
    private List<String> linkTypes;

    @SerializedName("smsPinFailureLastUpdated")
    private String smsPinFailureLastUpdated;

    /**
     * features is a single String, so Gson throws if the JSON puts an array or object under this
     * key.
     */
    @SerializedName("features")
    private String features;

    @SerializedName("password")
    private String password;

    @SerializedName("iccid")
    private String iccid;

    /**
     * Held as text here, while ExtendedLinesItem declares its billCyclePeriod as int. A JSON
     * number is still accepted, because Gson's string reader turns numbers into their text, for
     * example 15 becomes "15".
     */
    @SerializedName("billCyclePeriod")
    private String billCyclePeriod;

    @SerializedName("lineType")
    private String lineType;

    @SerializedName("socLastUpdatedTimestamp")
    private String socLastUpdatedTimestamp;

    @SerializedName("migrationStatus")
    private String migrationStatus;

    /**
     * operatorId is an int, so an id with a fraction or beyond the int range makes deserialisation
     * fail.
     */
    @SerializedName("operatorId")
    private int operatorId;

    @SerializedName("accountTypeSubType")
    private String accountTypeSubType;

    @SerializedName("billingZip")
    private String billingZip;

    @SerializedName("subscriberType")
    private String subscriberType;

    @SerializedName("primaryBillingAccountCode")
    private String primaryBillingAccountCode;

    /**
     * Held as text rather than as a boolean. Gson's string reader turns a JSON true into "true",
     * so both true and "true" arrive as the same string, and callers must compare that text.
     */
    @SerializedName("isMultiLinePAH")
    private String isMultiLinePAH;

    @SerializedName("ssnFailureCount")
    private int ssnFailureCount;

    @SerializedName("optOutIBA")
    private boolean optOutIBA;

    @SerializedName("status")
    private String status;

    @SerializedName("authFailureCount")
    private int authFailureCount;

    @SerializedName("billingLastname")
    private String billingLastname;

    @SerializedName("prepaidPinFailureCount")
    private int prepaidPinFailureCount;

    public String getAccountTypeSubType() {
        return accountTypeSubType;
    }

    public int getAuthFailureCount() {
        return authFailureCount;
    }

    public String getBillCyclePeriod() {
        return billCyclePeriod;
    }

    public String getBillCyclePeriodLastUpdated() {
        return billCyclePeriodLastUpdated;
    }

    public String getBillingBirthDate() {
        return billingBirthDate;
    }

    public String getBillingFirstname() {
        return billingFirstname;
    }

    public String getBillingLastname() {
        return billingLastname;
    }

    public String getBillingZip() {
        return billingZip;
    }

    public String getContractCode() {
        return contractCode;
    }

    /**
     * Returns the list Gson created, not a copy, so changes made through it show up in this
     * object.
     */
    public List<CustomersItem> getCustomers() {
        return customers;
    }

    public String getEmail() {
        return email;
    }

    public String getFeatures() {
        return features;
    }

    public String getIccid() {
        return iccid;
    }

    public String getImsi() {
        return imsi;
    }

    public String getIsMultiLinePAH() {
        return isMultiLinePAH;
    }

    public String getLastEmailUpdatedTimestamp() {
        return lastEmailUpdatedTimestamp;
    }

    public String getLastLoginTimestamp() {
        return lastLoginTimestamp;
    }

    public String getLastPrepaidPinFailureTimestamp() {
        return lastPrepaidPinFailureTimestamp;
    }

    public String getLineType() {
        return lineType;
    }

    public String getLineUseLastUpdatedTimestamp() {
        return lineUseLastUpdatedTimestamp;
    }

    public String getLineUseSource() {
        return lineUseSource;
    }

    public List<String> getLinkTypes() {
        return linkTypes;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public String getMigrationStatus() {
        return migrationStatus;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getMultiLineCustomerType() {
        return multiLineCustomerType;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public String getOperatorLastUpdated() {
        return operatorLastUpdated;
    }

    public String getPassword() {
        return password;
    }

    public int getPrepaidPinFailureCount() {
        return prepaidPinFailureCount;
    }

    public String getPrimaryBillingAccountCode() {
        return primaryBillingAccountCode;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public String getSecurityAnswer1() {
        return securityAnswer1;
    }

    public String getSecurityAnswer2() {
        return securityAnswer2;
    }

    public String getSecurityAnswer3() {
        return securityAnswer3;
    }

    public int getSmsPinFailureCount() {
        return smsPinFailureCount;
    }

    public String getSmsPinFailureLastUpdated() {
        return smsPinFailureLastUpdated;
    }

    public String getSn() {
        return sn;
    }

    public String getSocLastUpdatedTimestamp() {
        return socLastUpdatedTimestamp;
    }

    public int getSsnFailureCount() {
        return ssnFailureCount;
    }

    public String getSsnFailureLastUpdated() {
        return ssnFailureLastUpdated;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDate() {
        return statusDate;
    }

    public String getSubscriberType() {
        return subscriberType;
    }

    public String getUniqueContractCode() {
        return uniqueContractCode;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isDangerFlag() {
        return dangerFlag;
    }

    /**
     * Returns isPrimary, which is false when the key was missing or null.
     */
    public boolean isIsPrimary() {
        return isPrimary;
    }

    public boolean isIsReceivingOffer() {
        return isReceivingOffer;
    }

    public boolean isMcaEnabled() {
        return mcaEnabled;
    }

    public boolean isMwiEnabled() {
        return mwiEnabled;
    }

    public boolean isOptOutIBA() {
        return optOutIBA;
    }

    public boolean isVoWifiEnabled() {
        return voWifiEnabled;
    }
}
