/*
 * Collects account identifiers, type and status strings, dates and message settings through a
 * chained builder. Its build() hands most of these values to the session-level AccountInfo
 * returned by getInstance(), then calls subscriberDetails() on the EventTracker instance, and
 * returns a new AccountInfo turned into a Gson JsonObject. The messageEnabled flag, fixed when the
 * builder is made, decides whether messageEligibility and messageTeam are kept. messageTeam is
 * kept only after messageEligibility has been set to the tex_team value. The AccountInfo
 * constructor reads the builder through static getters on AccountInfoBuilder.
 */
package analytics.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.Objects;

/**
 * Provides a data model Class to organize individual bits of account Information
 */
public class AccountInfo {

    /**
     * Called by build() with the builder being built; it reaches every builder value except
     * messageTeam through the static getters.
     */
    public AccountInfo(AccountInfoBuilder builder) {
        AccountInfoBuilder.getMsisdn(builder);
        AccountInfoBuilder.getBan(builder);
        AccountInfoBuilder.getRatePlanSoc(builder);
        AccountInfoBuilder.getAccountStartDate(builder);
        AccountInfoBuilder.getTmoIdStartDate(builder);
        AccountInfoBuilder.getBillingStartDate(builder);
        AccountInfoBuilder.getBillingEndDate(builder);
        AccountInfoBuilder.getAccountStatus(builder);
        AccountInfoBuilder.getMessageEnabled(builder);
        AccountInfoBuilder.getThrottled(builder);
        AccountInfoBuilder.getTmoId(builder);
        AccountInfoBuilder.getCustomerType(builder);
        AccountInfoBuilder.getSubscriberType(builder);
        AccountInfoBuilder.getAccountType(builder);
        AccountInfoBuilder.getAccountSubType(builder);
        AccountInfoBuilder.getMessageEligibility(builder);

    }

    /**
     * Setters return this for chaining and may be called in any order, except that
     * messageEligibility must come before messageTeam; fields never set stay null, and throttled
     * stays false.
     */
    public static class AccountInfoBuilder {
        private String msisdn;
        private String ban;
        private String tmoId;
        private String customerType;
        private String subscriberType;
        private String accountType;
        private String accountSubType;
        private String accountStatus;
        private String ratePlanSoc;
        private Date accountStartDate;
        private Date tmoIdStartDate;
        private Date billingStartDate;
        private Date billingEndDate;
        private boolean throttled;
        private String messageTeam;
        private String messageEligibility;
        /**
         * Only the constructor sets this and there is no setter, so it cannot change after the
         * builder is made.
         */
        private boolean messageEnabled;

        /**
         * Provides the default constructor.
         *
         * @param messageEnabled Pass a flag which indicates if message eligibility and message team
         *                       are recorded
         */
        public AccountInfoBuilder(boolean messageEnabled) {
            this.messageEnabled = messageEnabled;
        }

        /**
         * The getters are static and read the builder passed in, not an instance; passing null
         * throws a NullPointerException.
         */
        public static String getMsisdn(AccountInfoBuilder builder) {
            return builder.msisdn;
        }

        public static String getBan(AccountInfoBuilder builder) {
            return builder.ban;
        }

        public static Date getTmoIdStartDate(AccountInfoBuilder builder) {
            return builder.tmoIdStartDate;
        }

        public static Date getBillingStartDate(AccountInfoBuilder builder) {
            return builder.billingStartDate;
        }

        public static Date getBillingEndDate(AccountInfoBuilder builder) {
            return builder.billingEndDate;
        }

        public static boolean getThrottled(AccountInfoBuilder builder) {
            return builder.throttled;
        }

        public static boolean getMessageEnabled(AccountInfoBuilder builder) {
            return builder.messageEnabled;
        }

        public static String getMessageEligibility(AccountInfoBuilder builder) {
            return builder.messageEligibility;
        }

        public static String getTmoId(AccountInfoBuilder builder) {
            return builder.tmoId;
        }

        public static String getCustomerType(AccountInfoBuilder builder) {
            return builder.customerType;
        }

        public static String getSubscriberType(AccountInfoBuilder builder) {
            return builder.subscriberType;
        }

        public static String getAccountType(AccountInfoBuilder builder) {
            return builder.accountType;
        }

        public static String getAccountSubType(AccountInfoBuilder builder) {
            return builder.accountSubType;
        }

        public static String getAccountStatus(AccountInfoBuilder builder) {
            return builder.accountStatus;
        }

        public static String getRatePlanSoc(AccountInfoBuilder builder) {
            return builder.ratePlanSoc;
        }

        public static Date getAccountStartDate(AccountInfoBuilder builder) {
            return builder.accountStartDate;
        }

        public AccountInfoBuilder accountStartDate(@NonNull Date accountStartDate) {
            this.accountStartDate = accountStartDate;
            return this;
        }

        public AccountInfoBuilder accountStatus(@NonNull String accountStatus) {
            this.accountStatus = accountStatus;
            return this;
        }

        public AccountInfoBuilder accountSubType(@NonNull String type) {
            this.accountSubType = type;
            return this;
        }

        public AccountInfoBuilder accountType(@NonNull String type) {
            this.accountType = type;
            return this;
        }

        public AccountInfoBuilder ban(@NonNull String ban) {
            this.ban = ban;
            return this;
        }

        public AccountInfoBuilder billingEndDate(@NonNull Date billingEndDate) {
            this.billingEndDate = billingEndDate;
            return this;
        }

        public AccountInfoBuilder billingStartDate(@NonNull Date billingStartDate) {
            this.billingStartDate = billingStartDate;
            return this;
        }

        /**
         * Every call pushes the current values to the session object, calls subscriberDetails()
         * and returns a new JsonObject, so building twice repeats all three steps; msisdn, ban and
         * tmoId are not passed to the session object.
         */
        public JsonObject build() {/* Keeps the session account info and the event tracker in sync. */
            h.l.l.a.c.session.AccountInfo.getInstance()
                    .withAccountType(accountType)
                    .withAccountStatus(accountStatus)
                    .withAccountSubType(accountSubType)
                    .withCustomerType(customerType)
                    .withSubscriberType(subscriberType)
                    .withRatePlanSoc(ratePlanSoc)
                    .withAccountStartDate(accountStartDate)
                    .withBillingStartDate(billingStartDate)
                    .withBillingEndDate(billingEndDate)
                    .withTmoIdStartDate(tmoIdStartDate)
                    .withIsThrottled(throttled)
                    .withMessageEnabled(messageEnabled)
                    .withMessageEligibility(messageEligibility)
                    .withMessageTeam(messageTeam)
                    .build();
            // Runs after the session object's build() returns; an exception from either call
            // leaves build() before any JSON is made.
            analytics.event.EventTracker.getInstance().subscriberDetails();
            return new AccountInfo(this).toJson();
        }

        public AccountInfoBuilder customerType(@NonNull String customerType) {
            this.customerType = customerType;
            return this;
        }

        /**
         * Takes a primitive, so unlike the other setters it cannot receive null.
         */
        public AccountInfoBuilder isThrottled(boolean throttled) {
            this.throttled = throttled;
            return this;
        }

        public AccountInfoBuilder messageEligibility(@NonNull String messageEligibility) {
            // With messageEnabled false the value is dropped without notice, so the field stays
            // null and every later messageTeam call is dropped too.
            if (messageEnabled) this.messageEligibility = messageEligibility;
            return this;
        }

        public AccountInfoBuilder messageTeam(@NonNull String messageTeam) {
            // Example: new
            // AccountInfoBuilder(true).messageEligibility("tex_team").messageTeam("A") keeps A,
            // since MessageTeamType.TEX_TEAM is "tex_team". With eligibility "white_list", with no
            // eligibility set yet, or with messageEnabled false, the team stays null.
            // Objects.equals lets a null eligibility compare without error.
            if (messageEnabled && Objects.equals(messageEligibility, MessageTeamType.TEX_TEAM))
                this.messageTeam = messageTeam;
            return this;
        }

        public AccountInfoBuilder msisdn(@NonNull String number) {
            this.msisdn = number;
            return this;
        }

        public AccountInfoBuilder ratePlanSoc(@NonNull String ratePlanSoc) {
            this.ratePlanSoc = ratePlanSoc;
            return this;
        }

        public AccountInfoBuilder subscriberType(@NonNull String subscriberType) {
            this.subscriberType = subscriberType;
            return this;
        }

        public AccountInfoBuilder tmoId(@NonNull String tmoId) {
            this.tmoId = tmoId;
            return this;
        }

        public AccountInfoBuilder tmoIdStartDate(@NonNull Date tmoIdStartDate) {
            this.tmoIdStartDate = tmoIdStartDate;
            return this;
        }
    }

    /**
     * Serializes this object with a new Gson instance and parses the text back into a tree, a full
     * string round trip on each call; the cast holds because Gson writes a non-null object as a
     * JSON object.
     */
    public JsonObject toJson() {
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(this);
        JsonParser jsonParser = new JsonParser();
        return (JsonObject) jsonParser.parse(jsonString);
    }
}
