/*
 * Holds the JSON body that GetDoNotSellSettingServiceApi posts to
 * consumer/get-do-not-sell-setting. Gson maps each field to its @SerializedName key, and each
 * nested enum to its wire string through that enum's own TypeAdapter. Callers fill an instance
 * either by chaining the fluent methods, each of which assigns one field and returns the same
 * object, or by the plain setters. Three fields start with preset values (doNotSellType,
 * localDoNotSellValue and eventName), so a request built without touching them still carries them.
 * equals, hashCode and toString all cover the same ten fields, in the same order.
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
 * Plain mutable bean with no synchronization, so an instance shared between threads needs outside
 * locking while it is being filled.
 */
public class GetDoNotSellSettingRequest {
  /**
   * Starts as null, like the other identifier fields below; nothing in this class requires any of
   * them to be set before sending.
   */
  @SerializedName("userId")
  private String userId = null;

  @SerializedName("altId")
  private String altId = null;
  /**
   * Gets or Sets idType
   */
  @JsonAdapter(IdTypeEnum.Adapter.class)
  public enum IdTypeEnum {
    /**
     * The wire strings differ from the constant names in case, so SUBSCRIBERID is written as
     * "SubscriberID" and ACCOUNTID as "AccountID", not as the name().
     */
    TMOID("TMOID"),
    SUBSCRIBERID("SubscriberID"),
    ACCOUNTID("AccountID"),
    MSISDN("MSISDN");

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
     * Linear scan over values() with a case-sensitive equals, so "SubscriberID" returns
     * SUBSCRIBERID while "SUBSCRIBERID" or "subscriberid" returns null. A null input also returns
     * null, because String.equals(null) is false.
     */
    public static IdTypeEnum fromValue(String input) {
      for (IdTypeEnum b : IdTypeEnum.values()) {
        if (String.valueOf(b.value).equals(input)) {
          return b;
        }
      }
      return null;
    }
    public static class Adapter extends TypeAdapter<IdTypeEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final IdTypeEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public IdTypeEnum read(final JsonReader jsonReader) throws IOException {
        // An unrecognised string from the server does not throw; fromValue turns it into null, and
        // the field is simply left null.
        String value = String.valueOf(jsonReader.nextString());
        return IdTypeEnum.fromValue(String.valueOf(value));
      }
    }
  }

  @SerializedName("idType")
  private IdTypeEnum idType = null;

  @SerializedName("msisdn")
  private String msisdn = null;

  @SerializedName("accountNumber")
  private String accountNumber = null;
  /**
   * Gets or Sets brand
   */
  @JsonAdapter(BrandEnum.Adapter.class)
  public enum BrandEnum {
    /**
     * Same pattern as IdTypeEnum: for example TVISION is sent as "TVision" and MBYT as "MbyT", and
     * lookup back from the string is exact-case.
     */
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

    public static BrandEnum fromValue(String input) {
      for (BrandEnum b : BrandEnum.values()) {
        if (String.valueOf(b.value).equals(input)) {
          return b;
        }
      }
      return null;
    }
    public static class Adapter extends TypeAdapter<BrandEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final BrandEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public BrandEnum read(final JsonReader jsonReader) throws IOException {
        String value = String.valueOf(jsonReader.nextString());
        return BrandEnum.fromValue(String.valueOf(value));
      }
    }
  }

  @SerializedName("brand")
  private BrandEnum brand = null;
  /**
   * Gets or Sets doNotSellType
   */
  @JsonAdapter(DoNotSellTypeEnum.Adapter.class)
  public enum DoNotSellTypeEnum {
    /**
     * Only one constant exists, and the doNotSellType field below is preset to it.
     */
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

    public static DoNotSellTypeEnum fromValue(String input) {
      for (DoNotSellTypeEnum b : DoNotSellTypeEnum.values()) {
        if (String.valueOf(b.value).equals(input)) {
          return b;
        }
      }
      return null;
    }
    public static class Adapter extends TypeAdapter<DoNotSellTypeEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final DoNotSellTypeEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public DoNotSellTypeEnum read(final JsonReader jsonReader) throws IOException {
        String value = String.valueOf(jsonReader.nextString());
        return DoNotSellTypeEnum.fromValue(String.valueOf(value));
      }
    }
  }

  /**
   * Gson builds this class through its implicit no-argument constructor, so this initializer runs
   * first and the value survives unless the JSON carries the key.
   */
  @SerializedName("doNotSellType")
  private DoNotSellTypeEnum doNotSellType = DoNotSellTypeEnum.GLOBAL;
  /**
   * Gets or Sets doNotSellRulesFlag
   */
  @JsonAdapter(DoNotSellRulesFlagEnum.Adapter.class)
  public enum DoNotSellRulesFlagEnum {
    /**
     * Maps to "Yes" and "No"; unlike the other enum fields, the field using this type has no
     * preset and stays null until set.
     */
    YES("Yes"),
    NO("No");

    private String value;

    DoNotSellRulesFlagEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    public static DoNotSellRulesFlagEnum fromValue(String input) {
      for (DoNotSellRulesFlagEnum b : DoNotSellRulesFlagEnum.values()) {
        if (String.valueOf(b.value).equals(input)) {
          return b;
        }
      }
      return null;
    }
    public static class Adapter extends TypeAdapter<DoNotSellRulesFlagEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final DoNotSellRulesFlagEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public DoNotSellRulesFlagEnum read(final JsonReader jsonReader) throws IOException {
        String value = String.valueOf(jsonReader.nextString());
        return DoNotSellRulesFlagEnum.fromValue(String.valueOf(value));
      }
    }
  }

  /**
   * Left null by default, so whether it reaches the JSON depends on how the Gson instance treats
   * nulls.
   */
  @SerializedName("doNotSellRulesFlag")
  private DoNotSellRulesFlagEnum doNotSellRulesFlag = null;
  /**
   * Gets or Sets localDoNotSellValue
   */
  @JsonAdapter(LocalDoNotSellValueEnum.Adapter.class)
  public enum LocalDoNotSellValueEnum {
    /**
     * SELL is the preset for localDoNotSellValue below, so a new request reports "Sell" until
     * DONOTSELL is chosen.
     */
    SELL("Sell"),
    DONOTSELL("DoNotSell");

    private String value;

    LocalDoNotSellValueEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    public static LocalDoNotSellValueEnum fromValue(String input) {
      for (LocalDoNotSellValueEnum b : LocalDoNotSellValueEnum.values()) {
        if (String.valueOf(b.value).equals(input)) {
          return b;
        }
      }
      return null;
    }
    public static class Adapter extends TypeAdapter<LocalDoNotSellValueEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final LocalDoNotSellValueEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public LocalDoNotSellValueEnum read(final JsonReader jsonReader) throws IOException {
        String value = String.valueOf(jsonReader.nextString());
        return LocalDoNotSellValueEnum.fromValue(String.valueOf(value));
      }
    }
  }

  @SerializedName("localDoNotSellValue")
  private LocalDoNotSellValueEnum localDoNotSellValue = LocalDoNotSellValueEnum.SELL;
  /**
   * Gets or Sets eventName
   */
  @JsonAdapter(EventNameEnum.Adapter.class)
  public enum EventNameEnum {
    /**
     * Single constant naming the service call; eventName is preset to it, so callers normally
     * never set it.
     */
    GETDONOTSELLSETTINGSERVICE("getDoNotSellSettingService");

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

    public static EventNameEnum fromValue(String input) {
      for (EventNameEnum b : EventNameEnum.values()) {
        if (String.valueOf(b.value).equals(input)) {
          return b;
        }
      }
      return null;
    }
    public static class Adapter extends TypeAdapter<EventNameEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final EventNameEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public EventNameEnum read(final JsonReader jsonReader) throws IOException {
        String value = String.valueOf(jsonReader.nextString());
        return EventNameEnum.fromValue(String.valueOf(value));
      }
    }
  }

  @SerializedName("eventName")
  private EventNameEnum eventName = EventNameEnum.GETDONOTSELLSETTINGSERVICE;

  /**
   * Returns this so calls chain, e.g. new
   * GetDoNotSellSettingRequest().userId(u).idType(IdTypeEnum.MSISDN).msisdn(m) fills three fields
   * in one expression.
   */
  public GetDoNotSellSettingRequest userId(String userId) {
    this.userId = userId;
    return this;
  }

   /**
   * Get userId
   * @return userId
  **/
  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public GetDoNotSellSettingRequest altId(String altId) {
    this.altId = altId;
    return this;
  }

   /**
   * Get altId
   * @return altId
  **/
  public String getAltId() {
    return altId;
  }

  public void setAltId(String altId) {
    this.altId = altId;
  }

  /**
   * Accepts null, which clears the value; no check ties idType to whichever identifier field is
   * filled.
   */
  public GetDoNotSellSettingRequest idType(IdTypeEnum idType) {
    this.idType = idType;
    return this;
  }

   /**
   * Get idType
   * @return idType
  **/
  public IdTypeEnum getIdType() {
    return idType;
  }

  public void setIdType(IdTypeEnum idType) {
    this.idType = idType;
  }

  public GetDoNotSellSettingRequest msisdn(String msisdn) {
    this.msisdn = msisdn;
    return this;
  }

   /**
   * Get msisdn
   * @return msisdn
  **/
  public String getMsisdn() {
    return msisdn;
  }

  public void setMsisdn(String msisdn) {
    this.msisdn = msisdn;
  }

  public GetDoNotSellSettingRequest accountNumber(String accountNumber) {
    this.accountNumber = accountNumber;
    return this;
  }

   /**
   * Get accountNumber
   * @return accountNumber
  **/
  public String getAccountNumber() {
    return accountNumber;
  }

  public void setAccountNumber(String accountNumber) {
    this.accountNumber = accountNumber;
  }

  public GetDoNotSellSettingRequest brand(BrandEnum brand) {
    this.brand = brand;
    return this;
  }

   /**
   * Get brand
   * @return brand
  **/
  public BrandEnum getBrand() {
    return brand;
  }

  public void setBrand(BrandEnum brand) {
    this.brand = brand;
  }

  /**
   * Passing null here overwrites the GLOBAL preset rather than restoring it.
   */
  public GetDoNotSellSettingRequest doNotSellType(DoNotSellTypeEnum doNotSellType) {
    this.doNotSellType = doNotSellType;
    return this;
  }

  /**
   * Get doNotSellType, GLOBAL by default
   * @return doNotSellType
  **/
  public DoNotSellTypeEnum getDoNotSellType() {
    return doNotSellType;
  }

  public void setDoNotSellType(DoNotSellTypeEnum doNotSellType) {
    this.doNotSellType = doNotSellType;
  }

  public GetDoNotSellSettingRequest doNotSellRulesFlag(DoNotSellRulesFlagEnum doNotSellRulesFlag) {
    this.doNotSellRulesFlag = doNotSellRulesFlag;
    return this;
  }

  /**
   * Get doNotSellRulesFlag
   * @return doNotSellRulesFlag
  **/
  public DoNotSellRulesFlagEnum getDoNotSellRulesFlag() {
    return doNotSellRulesFlag;
  }

  public void setDoNotSellRulesFlag(DoNotSellRulesFlagEnum doNotSellRulesFlag) {
    this.doNotSellRulesFlag = doNotSellRulesFlag;
  }

  /**
   * Passing null replaces the SELL preset; the enum only offers SELL and DONOTSELL.
   */
  public GetDoNotSellSettingRequest localDoNotSellValue(LocalDoNotSellValueEnum localDoNotSellValue) {
    this.localDoNotSellValue = localDoNotSellValue;
    return this;
  }

  /**
   * Get localDoNotSellValue, SELL by default
   * @return localDoNotSellValue
  **/
  public LocalDoNotSellValueEnum getLocalDoNotSellValue() {
    return localDoNotSellValue;
  }

  public void setLocalDoNotSellValue(LocalDoNotSellValueEnum localDoNotSellValue) {
    this.localDoNotSellValue = localDoNotSellValue;
  }

  /**
   * Passing null replaces the preset event constant.
   */
  public GetDoNotSellSettingRequest eventName(EventNameEnum eventName) {
    this.eventName = eventName;
    return this;
  }

   /**
   * Get eventName
   * @return eventName
  **/
  public EventNameEnum getEventName() {
    return eventName;
  }

  public void setEventName(EventNameEnum eventName) {
    this.eventName = eventName;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Compares exact runtime classes, so an instance of a subclass never equals a plain instance
    // even when every field matches.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetDoNotSellSettingRequest getDoNotSellSettingRequest = (GetDoNotSellSettingRequest) o;
    // Objects.equals treats two nulls as equal, so two fresh requests with only the presets are
    // equal. Enum fields compare by identity.
    return Objects.equals(this.userId, getDoNotSellSettingRequest.userId) &&
        Objects.equals(this.altId, getDoNotSellSettingRequest.altId) &&
        Objects.equals(this.idType, getDoNotSellSettingRequest.idType) &&
        Objects.equals(this.msisdn, getDoNotSellSettingRequest.msisdn) &&
        Objects.equals(this.accountNumber, getDoNotSellSettingRequest.accountNumber) &&
        Objects.equals(this.brand, getDoNotSellSettingRequest.brand) &&
        Objects.equals(this.doNotSellType, getDoNotSellSettingRequest.doNotSellType) &&
        Objects.equals(this.doNotSellRulesFlag, getDoNotSellSettingRequest.doNotSellRulesFlag) &&
        Objects.equals(this.localDoNotSellValue, getDoNotSellSettingRequest.localDoNotSellValue) &&
        Objects.equals(this.eventName, getDoNotSellSettingRequest.eventName);
  }

  @Override
  public int hashCode() {
    // Hashes the same ten fields that equals compares, keeping equal objects on equal hash codes
    // for use in hash-based collections.
    return Objects.hash(userId, altId, idType, msisdn, accountNumber, brand, doNotSellType, doNotSellRulesFlag, localDoNotSellValue, eventName);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GetDoNotSellSettingRequest {\n");
    
    sb.append("    userId: ").append(toIndentedString(userId)).append("\n");
    sb.append("    altId: ").append(toIndentedString(altId)).append("\n");
    // Enum fields print through their overridden toString, so an idType of SUBSCRIBERID shows as
    // "SubscriberID", not the constant name.
    sb.append("    idType: ").append(toIndentedString(idType)).append("\n");
    sb.append("    msisdn: ").append(toIndentedString(msisdn)).append("\n");
    sb.append("    accountNumber: ").append(toIndentedString(accountNumber)).append("\n");
    sb.append("    brand: ").append(toIndentedString(brand)).append("\n");
    sb.append("    doNotSellType: ").append(toIndentedString(doNotSellType)).append("\n");
    sb.append("    doNotSellRulesFlag: ").append(toIndentedString(doNotSellRulesFlag)).append("\n");
    sb.append("    localDoNotSellValue: ").append(toIndentedString(localDoNotSellValue)).append("\n");
    sb.append("    eventName: ").append(toIndentedString(eventName)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // A null field prints as the word null. Otherwise every newline gets four spaces after it, so
    // a nested value "a\nb" becomes "a\n    b" and lines up under its label.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
