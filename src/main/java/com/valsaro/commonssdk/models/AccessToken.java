/*
 * Holds a token response. Gson fills it from JSON by each field's @SerializedName key, and the
 * same object can pass between Android components as a Parcelable. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so any new field must go into both at the
 * same position. Each field has a get/set pair. The deprecated accessors return the same fields
 * under older names, and tokenTtl() truncates the float to an int.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.valsaro.commonssdk.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AccessToken implements Parcelable {
   /**
    * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only
    * allocates an empty typed array.
    */
   public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
      public AccessToken createFromParcel(Parcel parcel) {
         return new AccessToken(parcel);
      }

      public AccessToken[] newArray(int size) {
         return new AccessToken[size];
      }
   };
   /**
    * One shared parser for all fromJson calls; as a static field it is skipped by Gson when
    * serializing.
    */
   private static final JsonUtils jsonUtils = new JsonUtils();
   @SerializedName("code")
   private String code;
   @SerializedName("firstName")
   private String firstName;
   @SerializedName("id_tokens")
   private ArrayList<HashMap<String, String>> idTokens;
   @SerializedName("redirect_uri")
   private String redirectUri;
   /**
    * refreshToken and refresh_token are separate fields bound to different JSON keys.
    * getRefreshToken reads only the first, and the deprecated refresh_token() reads only the
    * second.
    */
   @SerializedName("refreshToken")
   private String refreshToken;
   @SerializedName("refresh_token")
   private String refresh_token;
   @SerializedName("scope")
   private String scope;
   @SerializedName("session_number")
   private String session_number;
   @SerializedName("sso_session_id")
   private String sso_session_id;
   @SerializedName("sso_session_ttl")
   private String sso_session_ttl;
   @SerializedName("statusCode")
   private String statusCode;
   @SerializedName("tmobileid")
   private String tmobileId;
   @SerializedName("access_token")
   private String token;
   /**
    * Kept as float; the deprecated tokenTtl() casts it, so 3599.9 becomes 3599.
    */
   @SerializedName("access_token_ttl")
   private float tokenTtl;
   @SerializedName("access_token_type")
   private String tokenType;
   @SerializedName("userInfoDetails")
   private UserInfoDetails userInfoDetails;
   /**
    * userInput holds a nested object under "userInput", while user_input below is a plain string
    * under "user_input"; they never share a value.
    */
   @SerializedName("userInput")
   private UserInput userInput;
   @SerializedName("user_input")
   private String user_input;
   /**
    * Gson reads either "user_id" or "uuid" into this field, but writes it back only as "user_id".
    */
   @SerializedName(
      alternate = {"uuid"},
      value = "user_id"
   )
   private String uuid;

   public AccessToken() {
   }

   /**
    * Must mirror writeToParcel step for step. A reordered read would place, for example, the token
    * type into token.
    */
   public AccessToken(Parcel parcel) {
      this.token = parcel.readString();
      this.tokenType = parcel.readString();
      this.tokenTtl = parcel.readFloat();
      this.code = parcel.readString();
      this.sso_session_id = parcel.readString();
      this.sso_session_ttl = parcel.readString();
      this.scope = parcel.readString();
      this.uuid = parcel.readString();
      this.tmobileId = parcel.readString();
      this.session_number = parcel.readString();
      this.user_input = parcel.readString();
      this.userInput = (UserInput)parcel.readParcelable(UserInput.class.getClassLoader());
      this.userInfoDetails = (UserInfoDetails)parcel.readParcelable(UserInfoDetails.class.getClassLoader());
      this.statusCode = parcel.readString();
      this.redirectUri = parcel.readString();
      this.refresh_token = parcel.readString();
      this.firstName = parcel.readString();
      this.refreshToken = parcel.readString();
      // writeList stored each map as a Map value, and it comes back as a HashMap; a null list
      // written there reads back as null.
      this.idTokens = parcel.readArrayList(HashMap.class.getClassLoader());
   }

   /**
    * Parsing is delegated to the shared JsonUtils instance.
    */
   public static AccessToken fromJson(String json) {
      return jsonUtils.fromAccessTokenJson(json);
   }

   @Deprecated
   public String firstName() {
      return this.firstName;
   }

   public int describeContents() {
      return 0;
   }

   public String getCode() {
      return this.code;
   }

   public String getFirstName() {
      return this.firstName;
   }

   /**
    * Returns only the first map. It throws if idTokens is null, such as when the JSON had no
    * "id_tokens" key, or if the list is empty.
    */
   public HashMap<String, String> getIdTokens() {
      return this.idTokens.get(0);
   }

   public String getRedirectUri() {
      return this.redirectUri;
   }

   public String getRefreshToken() {
      return this.refreshToken;
   }

   public String getScope() {
      return this.scope;
   }

   public String getSessionNumber() {
      return this.session_number;
   }

   public String getSsoSessionId() {
      return this.sso_session_id;
   }

   public String getSsoSessionTtl() {
      return this.sso_session_ttl;
   }

   public String getStatusCode() {
      return this.statusCode;
   }

   public String getTmobileId() {
      return this.tmobileId;
   }

   public String getToken() {
      return this.token;
   }

   public float getTokenTtl() {
      return this.tokenTtl;
   }

   public String getTokenType() {
      return this.tokenType;
   }

   public UserInfoDetails getUserInfoDetails() {
      return this.userInfoDetails;
   }

   public UserInput getUserInput() {
      return this.userInput;
   }

   public String getUser_input() {
      return this.user_input;
   }

   public String getUuid() {
      return this.uuid;
   }

   /**
    * Same first-element lookup, with the same failure on a null or empty list.
    */
   @Deprecated
   public HashMap<String, String> idTokens() {
      return this.idTokens.get(0);
   }

   @Deprecated
   public String refresh_token() {
      return this.refresh_token;
   }

   @Deprecated
   public String scope() {
      return this.scope;
   }

   @Deprecated
   public String session_number() {
      return this.session_number;
   }

   public void setCode(String code) {
      this.code = code;
   }

   public void setFirstName(String firstName) {
      this.firstName = firstName;
   }

   public void setIdTokens(ArrayList<HashMap<String, String>> idTokens) {
      this.idTokens = idTokens;
   }

   public void setRedirectUri(String redirectUri) {
      this.redirectUri = redirectUri;
   }

   public void setRefreshToken(String refreshToken) {
      this.refreshToken = refreshToken;
   }

   public void setScope(String scope) {
      this.scope = scope;
   }

   public void setSessionNumber(String sessionNumber) {
      this.session_number = sessionNumber;
   }

   public void setSsoSessionId(String ssoSessionId) {
      this.sso_session_id = ssoSessionId;
   }

   public void setSsoSessionTtl(String ssoSessionTtl) {
      this.sso_session_ttl = ssoSessionTtl;
   }

   public void setStatusCode(String statusCode) {
      this.statusCode = statusCode;
   }

   public void setTmobileId(String tmobileId) {
      this.tmobileId = tmobileId;
   }

   public void setToken(String token) {
      this.token = token;
   }

   public void setTokenTtl(float tokenTtl) {
      this.tokenTtl = tokenTtl;
   }

   public void setTokenType(String tokenType) {
      this.tokenType = tokenType;
   }

   public void setUserInfoDetails(UserInfoDetails userInfoDetails) {
      this.userInfoDetails = userInfoDetails;
   }

   public void setUserInput(UserInput userInput) {
      this.userInput = userInput;
   }

   public void setUser_input(String user_input) {
      this.user_input = user_input;
   }

   public void setUuid(String uuid) {
      this.uuid = uuid;
   }

   @Deprecated
   public String ssoSessionId() {
      return this.sso_session_id;
   }

   @Deprecated
   public String ssoSessionTtl() {
      return this.sso_session_ttl;
   }

   @Deprecated
   public String tmobileId() {
      return this.tmobileId;
   }

   /**
    * Builds a new Gson per call and writes the fields under their serialized keys. Null fields are
    * left out by Gson's defaults, and static fields such as CREATOR are not included.
    */
   public String toJsonString() {
      return (new GsonBuilder()).create().toJson(this);
   }

   @Deprecated
   public String token() {
      return this.token;
   }

   @Deprecated
   public int tokenTtl() {
      return (int)this.tokenTtl;
   }

   @Deprecated
   public String tokenType() {
      return this.tokenType;
   }

   @Deprecated
   public UserInfoDetails userInfoDetails() {
      return this.userInfoDetails;
   }

   @Deprecated
   public UserInput userInput() {
      return this.userInput;
   }

   @Deprecated
   public String uuid() {
      return this.uuid;
   }

   /**
    * Writes the nested Parcelables with the caller's flags; a null userInput or userInfoDetails is
    * written as a null marker and reads back as null.
    */
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.token);
      parcel.writeString(this.tokenType);
      parcel.writeFloat(this.tokenTtl);
      parcel.writeString(this.code);
      parcel.writeString(this.sso_session_id);
      parcel.writeString(this.sso_session_ttl);
      parcel.writeString(this.scope);
      parcel.writeString(this.uuid);
      parcel.writeString(this.tmobileId);
      parcel.writeString(this.session_number);
      parcel.writeString(this.user_input);
      parcel.writeParcelable(this.userInput, flags);
      parcel.writeParcelable(this.userInfoDetails, flags);
      parcel.writeString(this.statusCode);
      parcel.writeString(this.redirectUri);
      parcel.writeString(this.refresh_token);
      parcel.writeString(this.firstName);
      parcel.writeString(this.refreshToken);
      parcel.writeList(this.idTokens);
   }
}
