/*
 * Holds the JSON reply of the get-do-not-sell-setting call, decoded by Gson into three fields: a
 * global Sell/DoNotSell choice, the Date attached to it, and a local Sell/DoNotSell choice. Each
 * enum reads and writes its wire string through its own TypeAdapter, and any string it does not
 * know becomes null. All three fields start null and are marked @Nullable, so readers must handle
 * a reply where any of them is missing. Fluent methods and setters exist for building replies by
 * hand, as in tests.
 */
package com.symerex.client.connect.mobile.tmodns.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Date;
import java.util.Objects;

/**
 * Mutable and unsynchronized, like the request type; the androidx nullness annotations guide lint
 * and callers but are not checked at run time.
 */
public class GetDoNotSellSettingResponse {
  /**
   * Gets or Sets globalDoNotSellSetting
   */
  @JsonAdapter(GlobalDoNotSellSettingEnum.Adapter.class)
  public enum GlobalDoNotSellSettingEnum {
    /**
     * Both enums in this class share the same two wire strings, "Sell" and "DoNotSell", but they
     * are distinct types and do not compare equal to each other.
     */
    SELL("Sell"),
    DONOTSELL("DoNotSell");

    private final String value;

    GlobalDoNotSellSettingEnum(String value) {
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
     * Exact-case match over the constants: "DoNotSell" gives DONOTSELL, while "donotsell" or null
     * gives null.
     */
    public static GlobalDoNotSellSettingEnum fromValue(String input) {
      for (GlobalDoNotSellSettingEnum b : GlobalDoNotSellSettingEnum.values()) {
        if (String.valueOf(b.value).equals(input)) {
          return b;
        }
      }
      return null;
    }
    public static class Adapter extends TypeAdapter<GlobalDoNotSellSettingEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final GlobalDoNotSellSettingEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public GlobalDoNotSellSettingEnum read(final JsonReader jsonReader) throws IOException {
        // An unexpected value from the server becomes a null field instead of a parse error, so a
        // null getter result can mean "absent" or "unrecognised".
        String value = String.valueOf(jsonReader.nextString());
        return GlobalDoNotSellSettingEnum.fromValue(String.valueOf(value));
      }
    }
  }

  @SerializedName("globalDoNotSellSetting")
  @Nullable
  private GlobalDoNotSellSettingEnum globalDoNotSellSetting = null;

  /**
   * Turning the JSON value into a Date depends on the date handling of the Gson instance that
   * parses the reply.
   */
  @SerializedName("globalDoNotSellSettingDate")
  @Nullable
  private Date globalDoNotSellSettingDate = null;
  /**
   * Gets or Sets localDoNotSellSetting
   */
  @JsonAdapter(LocalDoNotSellSettingEnum.Adapter.class)
  public enum LocalDoNotSellSettingEnum {
    SELL("Sell"),
    DONOTSELL("DoNotSell");

    private final String value;

    LocalDoNotSellSettingEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    public static LocalDoNotSellSettingEnum fromValue(String input) {
      for (LocalDoNotSellSettingEnum b : LocalDoNotSellSettingEnum.values()) {
        if (String.valueOf(b.value).equals(input)) {
          return b;
        }
      }
      return null;
    }
    public static class Adapter extends TypeAdapter<LocalDoNotSellSettingEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final LocalDoNotSellSettingEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public LocalDoNotSellSettingEnum read(final JsonReader jsonReader) throws IOException {
        String value = String.valueOf(jsonReader.nextString());
        return LocalDoNotSellSettingEnum.fromValue(String.valueOf(value));
      }
    }
  }

  @SerializedName("localDoNotSellSetting")
  @Nullable
  private LocalDoNotSellSettingEnum localDoNotSellSetting = null;

  /**
   * Get globalDoNotSellSetting
   * @return globalDoNotSellSetting
  **/
  @Nullable
  public GlobalDoNotSellSettingEnum getGlobalDoNotSellSetting() {
    return globalDoNotSellSetting;
  }

  public GetDoNotSellSettingResponse globalDoNotSellSetting(@NonNull GlobalDoNotSellSettingEnum globalDoNotSellSetting) {
    this.globalDoNotSellSetting = globalDoNotSellSetting;
    return this;
  }

  public void setGlobalDoNotSellSetting(@Nullable GlobalDoNotSellSettingEnum globalDoNotSellSetting) {
    this.globalDoNotSellSetting = globalDoNotSellSetting;
  }

  public GetDoNotSellSettingResponse globalDoNotSellSettingDate(@NonNull Date globalDoNotSellSettingDate) {
    this.globalDoNotSellSettingDate = globalDoNotSellSettingDate;
    return this;
  }

  /**
   * Get globalDoNotSellSettingDate
   * @return globalDoNotSellSettingDate
  **/
  @Nullable
  public Date getGlobalDoNotSellSettingDate() {
    return globalDoNotSellSettingDate;
  }

  public void setGlobalDoNotSellSettingDate(@NonNull Date globalDoNotSellSettingDate) {
    this.globalDoNotSellSettingDate = globalDoNotSellSettingDate;
  }

  public GetDoNotSellSettingResponse localDoNotSellSetting(@NonNull LocalDoNotSellSettingEnum localDoNotSellSetting) {
    this.localDoNotSellSetting = localDoNotSellSetting;
    return this;
  }

  /**
   * Get localDoNotSellSetting
   * @return localDoNotSellSetting
  **/
  @Nullable
  public LocalDoNotSellSettingEnum getLocalDoNotSellSetting() {
    return localDoNotSellSetting;
  }

  public void setLocalDoNotSellSetting(@NonNull LocalDoNotSellSettingEnum localDoNotSellSetting) {
    this.localDoNotSellSetting = localDoNotSellSetting;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact same runtime class, so subclasses never compare equal to this type.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetDoNotSellSettingResponse getDoNotSellSettingResponse = (GetDoNotSellSettingResponse) o;
    // Dates compare by their millisecond value through Date.equals, and two null fields count as
    // equal.
    return Objects.equals(this.globalDoNotSellSetting, getDoNotSellSettingResponse.globalDoNotSellSetting) &&
        Objects.equals(this.globalDoNotSellSettingDate, getDoNotSellSettingResponse.globalDoNotSellSettingDate) &&
        Objects.equals(this.localDoNotSellSetting, getDoNotSellSettingResponse.localDoNotSellSetting);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, keeping the equals/hashCode contract.
    return Objects.hash(globalDoNotSellSetting, globalDoNotSellSettingDate, localDoNotSellSetting);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GetDoNotSellSettingResponse {\n");
    
    sb.append("    globalDoNotSellSetting: ").append(toIndentedString(globalDoNotSellSetting)).append("\n");
    sb.append("    globalDoNotSellSettingDate: ").append(toIndentedString(globalDoNotSellSettingDate)).append("\n");
    sb.append("    localDoNotSellSetting: ").append(toIndentedString(localDoNotSellSetting)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Prints null fields as the word null and indents continuation lines by four spaces, matching
    // the request's output format.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
