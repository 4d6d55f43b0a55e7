/*
 * Keeps one process-wide record of account, billing and messaging attributes. getInstance creates
 * it lazily. Callers fill it through the with* methods, each of which sets one field and returns
 * the same instance so calls chain, as in getInstance().withAccountType(t).withIsThrottled(true).
 * Reads go through the getters. Fields stay null or false until set.
 */
package h.l.l.a.c.session;

import java.util.Date;

public class AccountInfo {
    /**
     * volatile lets the unlocked first check in getInstance see a fully built object.
     */
    private static volatile AccountInfo instance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AccountInfo() {

    }

    public static AccountInfo getInstance() {
        if (instance == null) {
            synchronized (AccountInfo.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (instance == null) {
                    instance = new AccountInfo();
                }
            }
        }
        return instance;
    }

    private String subscriberType;
    private Date accountStartDate;
    private Date tmoIdStartDate;
    private Date billingStartDate;
    private Date billingEndDate;
    private String accountStatus;
    private String accountType;
    private String accountSubType;

    private String ratePlanSoc;
    private String customerType;
    /**
     * Defaults to false until withIsThrottled is called.
     */
    private boolean throttled;
    private boolean messageEnabled;
    private String messageEligibility;
    private String messageTeam;

    public void build() {

    }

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

    /**
     * Boxes the same flag that isThrottled returns, so it is never null.
     */
    public Boolean getIsThrottled() {
        return throttled;
    }

    public String getMessageEligibility() {
        return messageEligibility;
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

    public boolean isMessageEnabled() {
        return messageEnabled;
    }

    public boolean isThrottled() {
        return throttled;
    }

    public AccountInfo withAccountStartDate(Date accountStartDate) {
        this.accountStartDate = accountStartDate;
        return this;
    }

    public AccountInfo withAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
        return this;
    }

    public AccountInfo withAccountSubType(String accountSubType) {
        this.accountSubType = accountSubType;
        return this;
    }

    public AccountInfo withAccountType(String accountType) {
        this.accountType = accountType;
        return this;
    }

    public AccountInfo withBillingEndDate(Date billingEndDate) {
        this.billingEndDate = billingEndDate;
        return this;
    }

    public AccountInfo withBillingStartDate(Date billingStartDate) {
        this.billingStartDate = billingStartDate;
        return this;
    }

    public AccountInfo withCustomerType(String customerType) {
        this.customerType = customerType;
        return this;
    }

    /**
     * Sets the flag read by both getIsThrottled and isThrottled.
     */
    public AccountInfo withIsThrottled(boolean throttled) {
        this.throttled = throttled;
        return this;
    }

    public AccountInfo withMessageEligibility(String messageEligibility) {
        this.messageEligibility = messageEligibility;
        return this;
    }

    public AccountInfo withMessageEnabled(boolean messageEnabled) {
        this.messageEnabled = messageEnabled;
        return this;
    }

    public AccountInfo withMessageTeam(String messageTeam) {
        this.messageTeam = messageTeam;
        return this;
    }

    public AccountInfo withRatePlanSoc(String ratePlanSoc) {
        this.ratePlanSoc = ratePlanSoc;
        return this;
    }

    public AccountInfo withSubscriberType(String subscriberType) {
        this.subscriberType = subscriberType;
        return this;
    }

    public AccountInfo withTmoIdStartDate(Date tmoIdStartDate) {
        this.tmoIdStartDate = tmoIdStartDate;
        return this;
    }
}
