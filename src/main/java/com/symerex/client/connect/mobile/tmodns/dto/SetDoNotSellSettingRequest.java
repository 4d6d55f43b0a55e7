/*
 * A Gson request body that carries user identifiers, app and brand details, and a sell or
 * do-not-sell choice. Each nested enum pairs its constants with wire strings, and its own
 * TypeAdapter, attached through @JsonAdapter, reads and writes those strings instead of the
 * constant names. Every field starts as null except eventName, which is preset to its only
 * constant. Each field can be set in two ways: a fluent method that returns this so calls can be
 * chained, or a plain setter. equals, hashCode and toString all cover the same twelve fields.
 */
package com.symerex.client.connect.mobile.tmodns.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Objects;

/**
 * Holds no logic beyond storing values, so which fields are set and in what combination is left to
 * whoever builds the request.
 */
public class SetDoNotSellSettingRequest {

    @SerializedName("userId")
    private String userId = null;

    @SerializedName("altId")
    private String altId = null;

    /**
     * The wire strings for TMOID and UUID match the constant names, but SubscriberID and AccountID
     * are mixed case, so the JSON carries "AccountID" and not "ACCOUNTID".
     */
    @JsonAdapter(IdTypeEnum.Adapter.class)
    public enum IdTypeEnum {
        TMOID("TMOID"),
        UUID("UUID"),
        SUBSCRIBERID("SubscriberID"),
        ACCOUNTID("AccountID");

        private String value;

        IdTypeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Scans values() in declaration order and compares each wire string exactly and
         * case-sensitively, so "SubscriberID" returns SUBSCRIBERID while "SUBSCRIBERID" or a null
         * text returns null. It never throws on an unknown value.
         */
        public static IdTypeEnum fromValue(String text) {
            for (IdTypeEnum b : IdTypeEnum.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            return null;
        }

        public static class Adapter extends TypeAdapter<IdTypeEnum> {
            /**
             * Writes the wire string from getValue, for example "AccountID" for ACCOUNTID.
             */
            public void write(final JsonWriter jsonWriter, final IdTypeEnum enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
            }

            /**
             * Reads the token as a string and maps it through fromValue, so an unrecognised string
             * in the JSON produces a null field rather than a parse error.
             */
            public IdTypeEnum read(final JsonReader jsonReader) throws IOException {
                String value = String.valueOf(jsonReader.nextString());
                return IdTypeEnum.fromValue(value);
            }
        }
    }

    @SerializedName("idType")
    private IdTypeEnum idType = null;

    @SerializedName("appVersionNumber")
    private String appVersionNumber = null;

    @SerializedName("msisdn")
    private String msisdn = null;

    @SerializedName("email")
    private String email = null;

    @SerializedName("accountNumber")
    private String accountNumber = null;

    /**
     * Same pattern as IdTypeEnum; the wire strings here are mixed case, for example MBYT is sent
     * as "MbyT".
     */
    @JsonAdapter(BrandEnum.Adapter.class)
    public enum BrandEnum {
        MAGENTA("Magenta"),
        TVISION("TVision"),
        MBYT("MbyT"),
        TFB("TFB");

        private String value;

        BrandEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Exact, case-sensitive match on the wire string; "magenta" or any unlisted brand yields
         * null.
         */
        public static BrandEnum fromValue(String text) {
            for (BrandEnum b : BrandEnum.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            return null;
        }

        public static class Adapter extends TypeAdapter<BrandEnum> {
            public void write(final JsonWriter jsonWriter, final BrandEnum enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
            }

            /**
             * Unknown brand strings in incoming JSON become null through fromValue instead of
             * failing the whole parse.
             */
            public BrandEnum read(final JsonReader jsonReader) throws IOException {
                String value = String.valueOf(jsonReader.nextString());
                return BrandEnum.fromValue(value);
            }
        }
    }

    @SerializedName("brand")
    private BrandEnum brand = null;

    @SerializedName("doNotSellSettingSource")
    private String doNotSellSettingSource = null;

    /**
     * Two-valued choice sent as "Sell" or "DoNotSell"; the JSON never uses the upper-case constant
     * names.
     */
    @JsonAdapter(DoNotSellSettingEnum.Adapter.class)
    public enum DoNotSellSettingEnum {
        SELL("Sell"),
        DONOTSELL("DoNotSell");

        private String value;

        DoNotSellSettingEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Returns null for anything other than the exact strings "Sell" or "DoNotSell".
         */
        public static DoNotSellSettingEnum fromValue(String text) {
            for (DoNotSellSettingEnum b : DoNotSellSettingEnum.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            return null;
        }

        public static class Adapter extends TypeAdapter<DoNotSellSettingEnum> {
            public void write(final JsonWriter jsonWriter, final DoNotSellSettingEnum enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
            }

            /**
             * A value such as "DONOTSELL" reads back as null because the lookup is case-sensitive.
             */
            public DoNotSellSettingEnum read(final JsonReader jsonReader) throws IOException {
                String value = String.valueOf(jsonReader.nextString());
                return DoNotSellSettingEnum.fromValue(value);
            }
        }
    }

    @SerializedName("doNotSellSetting")
    private DoNotSellSettingEnum doNotSellSetting = null;

    /**
     * Scope of the setting, sent as "Local" or "Global".
     */
    @JsonAdapter(DoNotSellTypeEnum.Adapter.class)
    public enum DoNotSellTypeEnum {
        LOCAL("Local"),
        GLOBAL("Global");

        private String value;

        DoNotSellTypeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Exact string match; for example "Global" gives GLOBAL, while "global" or null gives
         * null.
         */
        public static DoNotSellTypeEnum fromValue(String text) {
            for (DoNotSellTypeEnum b : DoNotSellTypeEnum.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            return null;
        }

        public static class Adapter extends TypeAdapter<DoNotSellTypeEnum> {
            public void write(final JsonWriter jsonWriter, final DoNotSellTypeEnum enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
            }

            public DoNotSellTypeEnum read(final JsonReader jsonReader) throws IOException {
                String value = String.valueOf(jsonReader.nextString());
                return DoNotSellTypeEnum.fromValue(value);
            }
        }
    }

    @SerializedName("doNotSellType")
    private DoNotSellTypeEnum doNotSellType = null;

    /**
     * Has a single constant, so the only wire value this enum can produce is
     * "setDoNotSellSettingService".
     */
    @JsonAdapter(EventNameEnum.Adapter.class)
    public enum EventNameEnum {
        SETDONOTSELLSETTINGSERVICE("setDoNotSellSettingService");

        private String value;

        EventNameEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Any text other than "setDoNotSellSettingService" returns null.
         */
        public static EventNameEnum fromValue(String text) {
            for (EventNameEnum b : EventNameEnum.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            return null;
        }

        public static class Adapter extends TypeAdapter<EventNameEnum> {
            public void write(final JsonWriter jsonWriter, final EventNameEnum enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
            }

            public EventNameEnum read(final JsonReader jsonReader) throws IOException {
                String value = String.valueOf(jsonReader.nextString());
                return EventNameEnum.fromValue(value);
            }
        }
    }

    /**
     * Preset to the single constant, so a request built without calling eventName still carries
     * "setDoNotSellSettingService" in its JSON.
     */
    @SerializedName("eventName")
    private EventNameEnum eventName = EventNameEnum.SETDONOTSELLSETTINGSERVICE;

    /**
     * Fluent setter that returns this, so a request can be built in one expression, e.g. new
     * SetDoNotSellSettingRequest().userId(a).brand(BrandEnum.TFB). The fluent methods below follow
     * the same pattern.
     */
    public SetDoNotSellSettingRequest userId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * userId
     *
     * @return userId
     **/
    public String getUserId() {
        return userId;
    }

    /**
     * Plain setter that assigns the same field as the fluent userId method but returns nothing.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public SetDoNotSellSettingRequest altId(String altId) {
        this.altId = altId;
        return this;
    }

    /**
     * altId
     *
     * @return altId
     **/
    public String getAltId() {
        return altId;
    }

    public void setAltId(String altId) {
        this.altId = altId;
    }

    public SetDoNotSellSettingRequest idType(IdTypeEnum idType) {
        this.idType = idType;
        return this;
    }

    /**
     * Get idType
     *
     * @return idType
     **/
    public IdTypeEnum getIdType() {
        return idType;
    }

    public void setIdType(IdTypeEnum idType) {
        this.idType = idType;
    }

    public SetDoNotSellSettingRequest appVersionNumber(String appVersionNumber) {
        this.appVersionNumber = appVersionNumber;
        return this;
    }

    /**
     * App Version Number
     *
     * @return appVersionNumber
     **/
    public String getAppVersionNumber() {
        return appVersionNumber;
    }

    public void setAppVersionNumber(String appVersionNumber) {
        this.appVersionNumber = appVersionNumber;
    }

    public SetDoNotSellSettingRequest msisdn(String msisdn) {
        this.msisdn = msisdn;
        return this;
    }

    /**
     * MSISDN
     *
     * @return msisdn
     **/
    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public SetDoNotSellSettingRequest email(String email) {
        this.email = email;
        return this;
    }

    /**
     * Email
     *
     * @return email
     **/
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public SetDoNotSellSettingRequest accountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
        return this;
    }

    /**
     * AccountNumber
     *
     * @return accountNumber
     **/
    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public SetDoNotSellSettingRequest brand(BrandEnum brand) {
        this.brand = brand;
        return this;
    }

    /**
     * Get brand
     *
     * @return brand
     **/
    public BrandEnum getBrand() {
        return brand;
    }

    public void setBrand(BrandEnum brand) {
        this.brand = brand;
    }

    public SetDoNotSellSettingRequest doNotSellSettingSource(String doNotSellSettingSource) {
        this.doNotSellSettingSource = doNotSellSettingSource;
        return this;
    }

    /**
     * DoNotSellSettingSource
     *
     * @return doNotSellSettingSource
     **/
    public String getDoNotSellSettingSource() {
        return doNotSellSettingSource;
    }

    public void setDoNotSellSettingSource(String doNotSellSettingSource) {
        this.doNotSellSettingSource = doNotSellSettingSource;
    }

    public SetDoNotSellSettingRequest doNotSellSetting(DoNotSellSettingEnum doNotSellSetting) {
        this.doNotSellSetting = doNotSellSetting;
        return this;
    }

    /**
     * Get doNotSellSetting
     *
     * @return doNotSellSetting
     **/
    public DoNotSellSettingEnum getDoNotSellSetting() {
        return doNotSellSetting;
    }

    public void setDoNotSellSetting(DoNotSellSettingEnum doNotSellSetting) {
        this.doNotSellSetting = doNotSellSetting;
    }

    public SetDoNotSellSettingRequest doNotSellType(DoNotSellTypeEnum doNotSellType) {
        this.doNotSellType = doNotSellType;
        return this;
    }

    /**
     * Get doNotSellType
     *
     * @return doNotSellType
     **/
    public DoNotSellTypeEnum getDoNotSellType() {
        return doNotSellType;
    }

    public void setDoNotSellType(DoNotSellTypeEnum doNotSellType) {
        this.doNotSellType = doNotSellType;
    }

    /**
     * Passing null here removes the preset value, so eventName is no longer the default constant.
     */
    public SetDoNotSellSettingRequest eventName(EventNameEnum eventName) {
        this.eventName = eventName;
        return this;
    }

    /**
     * Get eventName
     *
     * @return eventName
     **/
    public EventNameEnum getEventName() {
        return eventName;
    }

    public void setEventName(EventNameEnum eventName) {
        this.eventName = eventName;
    }


    /**
     * Value equality across all twelve fields, with null fields comparing equal to null.
     */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // The check compares exact runtime classes, so an instance of a subclass is never equal to
        // an instance of this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SetDoNotSellSettingRequest setDoNotSellSettingRequest = (SetDoNotSellSettingRequest) o;
        // Enum fields compare by identity through Objects.equals. Two requests that read the same
        // unknown wire string both hold null for that field and therefore compare equal.
        return Objects.equals(this.userId, setDoNotSellSettingRequest.userId) &&
                Objects.equals(this.altId, setDoNotSellSettingRequest.altId) &&
                Objects.equals(this.idType, setDoNotSellSettingRequest.idType) &&
                Objects.equals(this.appVersionNumber, setDoNotSellSettingRequest.appVersionNumber) &&
                Objects.equals(this.msisdn, setDoNotSellSettingRequest.msisdn) &&
                Objects.equals(this.email, setDoNotSellSettingRequest.email) &&
                Objects.equals(this.accountNumber, setDoNotSellSettingRequest.accountNumber) &&
                Objects.equals(this.brand, setDoNotSellSettingRequest.brand) &&
                Objects.equals(this.doNotSellSettingSource, setDoNotSellSettingRequest.doNotSellSettingSource) &&
                Objects.equals(this.doNotSellSetting, setDoNotSellSettingRequest.doNotSellSetting) &&
                Objects.equals(this.doNotSellType, setDoNotSellSettingRequest.doNotSellType) &&
                Objects.equals(this.eventName, setDoNotSellSettingRequest.eventName);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, so objects that are equal also have
        // equal hash codes.
        return Objects.hash(userId, altId, idType, appVersionNumber, msisdn, email, accountNumber, brand, doNotSellSettingSource, doNotSellSetting, doNotSellType, eventName);
    }


    /**
     * Builds a multi-line debug dump with one indented "name: value" line per field. Enum fields
     * print their wire strings, because each enum's toString returns its value.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SetDoNotSellSettingRequest {\n");

        sb.append("    userId: ").append(toIndentedString(userId)).append("\n");
        sb.append("    altId: ").append(toIndentedString(altId)).append("\n");
        // Prints the wire string, e.g. "idType: AccountID", not the constant name ACCOUNTID.
        sb.append("    idType: ").append(toIndentedString(idType)).append("\n");
        sb.append("    appVersionNumber: ").append(toIndentedString(appVersionNumber)).append("\n");
        sb.append("    msisdn: ").append(toIndentedString(msisdn)).append("\n");
        sb.append("    email: ").append(toIndentedString(email)).append("\n");
        sb.append("    accountNumber: ").append(toIndentedString(accountNumber)).append("\n");
        sb.append("    brand: ").append(toIndentedString(brand)).append("\n");
        sb.append("    doNotSellSettingSource: ").append(toIndentedString(doNotSellSettingSource)).append("\n");
        sb.append("    doNotSellSetting: ").append(toIndentedString(doNotSellSetting)).append("\n");
        sb.append("    doNotSellType: ").append(toIndentedString(doNotSellType)).append("\n");
        sb.append("    eventName: ").append(toIndentedString(eventName)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Formats one field value for toString; a null field prints as the literal text "null".
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        // Adds four spaces after every newline, so a multi-line value stays indented under its
        // field label inside the braces.
        return o.toString().replace("\n", "\n    ");
    }
}
