/*
 * Carries the outcome of a token request: an AccessToken or an AuthCode (each non-parcel
 * constructor sets one), the session actions and an action string. It also holds sprint callback
 * data and an error code, message and description, which are set afterwards. It is Parcelable, and
 * the parcel constructor reads fields in the order writeToParcel writes them, so both must change
 * together.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccessTokenResponse implements Parcelable {
   public static final Creator<AccessTokenResponse> CREATOR = new Creator<AccessTokenResponse>() {
      public AccessTokenResponse createFromParcel(Parcel parcel) {
         return new AccessTokenResponse(parcel);
      }

      public AccessTokenResponse[] newArray(int size) {
         return new AccessTokenResponse[size];
      }
   };
   private String action;
   private AccessToken accessToken;
   private AuthCode authCode;
   private String errorDescription;
   private String errorMessage;
   private int responseCode;
   /**
    * The empty default is replaced by whatever list a constructor receives, which may be null;
    * getSessionActionsString allows for that.
    */
   private List<SessionAction> sessionActions = new ArrayList<>();
   private SprintUserCallBackData sprintUserCallBackData;

   /**
    * Leaves authCode and the error fields null and responseCode at 0; accessToken, the error
    * fields and the sprint data have setters, but authCode, action and sessionActions do not.
    */
   public AccessTokenResponse(AccessToken accessToken, List<SessionAction> sessionActions, String action) {
      this.accessToken = accessToken;
      this.sessionActions = sessionActions;
      this.action = action;
   }

   public AccessTokenResponse(Parcel parcel) {
      this.accessToken = (AccessToken)parcel.readParcelable(AccessToken.class.getClassLoader());
      this.authCode = (AuthCode)parcel.readParcelable(AuthCode.class.getClassLoader());
      // A null list written by writeTypedList comes back as null here, not as an empty list.
      this.sessionActions = parcel.createTypedArrayList(SessionAction.CREATOR);
      this.action = parcel.readString();
      this.sprintUserCallBackData = (SprintUserCallBackData)parcel.readParcelable(SprintUserCallBackData.class.getClassLoader());
      this.responseCode = parcel.readInt();
      this.errorMessage = parcel.readString();
      this.errorDescription = parcel.readString();
   }

   public AccessTokenResponse(AuthCode authCode, List<SessionAction> sessionActions, String action) {
      this.authCode = authCode;
      this.sessionActions = sessionActions;
      this.action = action;
   }

   public int describeContents() {
      return 0;
   }

   public AccessToken getAccessToken() {
      return this.accessToken;
   }

   public String getAction() {
      return this.action;
   }

   public AuthCode getAuthCode() {
      return this.authCode;
   }

   public String getErrorDescription() {
      return this.errorDescription;
   }

   public String getErrorMessage() {
      return this.errorMessage;
   }

   public int getResponseCode() {
      return this.responseCode;
   }

   public List<SessionAction> getSessionActions() {
      return this.sessionActions;
   }

   /**
    * Example: two actions give "A\nB\n", each followed by a newline, while a null or empty list
    * gives "".
    */
   public String getSessionActionsString() {
      StringBuilder builder = new StringBuilder();
      if (this.sessionActions != null) {
         Iterator iterator = this.sessionActions.iterator();

         while(iterator.hasNext()) {
            SessionAction sessionAction = (SessionAction)iterator.next();
            builder.append(sessionAction.getRemStringObject() + "\n");
         }
      }

      return builder.toString();
   }

   public SprintUserCallBackData getSprintUserCallBackData() {
      return this.sprintUserCallBackData;
   }

   public void setAccessToken(AccessToken accessToken) {
      this.accessToken = accessToken;
   }

   public void setErrorDescription(String errorDescription) {
      this.errorDescription = errorDescription;
   }

   public void setErrorMessage(String errorMessage) {
      this.errorMessage = errorMessage;
   }

   public void setResponseCode(int responseCode) {
      this.responseCode = responseCode;
   }

   public void setSprintUserCallBackData(SprintUserCallBackData sprintUserCallBackData) {
      this.sprintUserCallBackData = sprintUserCallBackData;
   }

   /**
    * Leaves out the sprint data, response code and error fields.
    */
   public String toString() {
      return "AccessTokenResponse{accessToken='" + this.accessToken + '\'' + ", authCode=" + this.authCode + ", sessionActions=" + this.getSessionActionsString() + ", action='" + this.action + '\'' + '}';
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeParcelable(this.accessToken, flags);
      parcel.writeParcelable(this.authCode, flags);
      parcel.writeTypedList(this.sessionActions);
      parcel.writeString(this.action);
      parcel.writeParcelable(this.sprintUserCallBackData, flags);
      parcel.writeInt(this.responseCode);
      parcel.writeString(this.errorMessage);
      parcel.writeString(this.errorDescription);
   }
}
