/*
 * Holds the signed-in user's profile as one lazily created, process-wide instance whose chained
 * setters return the same object. Most fields live only in memory. The first name and the two
 * biometric flags are also written to AuthPreferences, and their getters read the stored values
 * back. The current access token and auth code are read only from storage and checked with
 * SessionManager, so a missing or expired session becomes a NO_SESSION exception. The object can
 * also be passed as a Parcel. onDestroy drops the shared storage and instance, so the next
 * getInstance starts with default fields.
 */
package com.valsaro.ras.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;

import app.auth.sdk.ResourceIds;
import app.auth.storage.AuthPreferences;
import app.auth.storage.SessionManager;

import app.log.TmoLog;

/**
 * UserInfo class
 *
 * This class contains the information for the user.
 */
public class UserInfo implements Parcelable {
  /**
   * Created by the first getInstance call and set back to null by onDestroy.
   */
  private static UserInfo instance;
  /**
   * Static, so every UserInfo, including copies rebuilt from a Parcel, uses the store opened by
   * the singleton constructor. Storage-backed methods therefore need getInstance to have run since
   * the last onDestroy.
   */
  private static AuthPreferences storage;
  private String firstName;
  private boolean bioEnabled;
  private boolean bioRegistered;
  private boolean keepMeLoggedIn;
  private String userId;
  private String clientId;
  private boolean primaryUser;
  private String transId;
  private boolean needsBioChangedEmail;
  private boolean bioUpdateEmail;
  private String msisdn;
  private String email;
  private String displayType;
  private boolean logoutFlag;

  /**
   * Only opens the preferences store. Every profile field keeps its default until a setter is
   * called.
   */
  private UserInfo(Context context) throws ASDKException {
    storage = new AuthPreferences(context);
  }

  /**
   * Synchronized so concurrent first calls build one instance. The context is used only on the
   * call that creates it; later calls ignore their argument.
   */
  public static synchronized UserInfo getInstance(Context context) throws ASDKException {
    if (instance == null) {
      instance = new UserInfo(context);
    }
    return instance;
  }

  public UserInfo bioUpdateEmail(boolean bioUpdateEmail) {
    this.bioUpdateEmail = bioUpdateEmail;
    return this;
  }

  public UserInfo clientId(String clientId) {
    this.clientId = clientId;
    return this;
  }

  public UserInfo displayType(String displayType) {
    this.displayType = displayType;
    return this;
  }

  public UserInfo email(String email) {
    this.email = email;
    return this;
  }

  /**
   * Unlike most setters this one also persists the value, and getFirstName returns the stored copy
   * rather than this field.
   */
  public UserInfo firstName(String firstName) throws ASDKException {
    this.firstName = firstName;
    storage.store("com.valsaro.firstName", firstName);
    return this;
  }

  public String getClientId() {

    return clientId;
  }

  /**
   * @return the current AccessToken object
   */
  public AccessToken getCurrentAccessToken() throws ASDKException {
    // An empty stored string means no session was ever saved. A stored but expired token fails the
    // SessionManager check below. Both cases throw NO_SESSION, each with its own localized message
    // taken from the provider context's resources.
    String jsonString = storage.get("com.valsaro.rassdk.accesstoken");
    if (jsonString.isEmpty())
      throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION,
              AsdkContextProvider.context.getResources().getString(ResourceIds.StringRes.no_session_initialized));

    AccessToken accessToken = AccessToken.fromJson(jsonString);
    if (!SessionManager
            .isSessionValid(accessToken.getSsoSessionId(), accessToken.getSsoSessionTtl()))
      throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION,
              AsdkContextProvider.context.getResources().getString(ResourceIds.StringRes.session_expired_invalid));

    return accessToken;
  }

  /**
   * Follows the same steps as getCurrentAccessToken, using the auth-code key: an empty value
   * throws, parsing follows, then the SSO session id and TTL are validated.
   */
  public AuthCode getCurrentAuthCode() throws ASDKException {
    String jsonString = storage.get("com.valsaro.rassdk.authcode");
    if (jsonString.isEmpty())
      throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION,
              AsdkContextProvider.context.getResources().getString(ResourceIds.StringRes.no_session_initialized));

    AuthCode authCode = AuthCode.fromJson(jsonString);
    if (!SessionManager
            .isSessionValid(authCode.getSsoSessionId(), authCode.getSsoSessionTtl()))
      throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION,
              AsdkContextProvider.context.getResources().getString(ResourceIds.StringRes.session_expired_invalid));
    return authCode;
  }

  public String getDisplayType() {
    return displayType;
  }

  public String getEmail() {
    return email;
  }

  /**
   * Reads storage, not the firstName field, so it returns the last persisted name even on an
   * instance whose field was never set.
   */
  public String getFirstName() throws ASDKException {
    return storage.get("com.valsaro.firstName");
  }

  public String getMsisdn() {
    return msisdn;
  }

  public String getTransId() {
    return transId;
  }

  public String getUserId() {
    return userId;
  }

  /**
   * Writes both memory and storage. The no-argument isBioEnabled reads only the stored value.
   */
  public UserInfo isBioEnabled(boolean bioEnabled) throws ASDKException {
    this.bioEnabled = bioEnabled;
    storage.store("com.valsaro.rassdk.isBasEnabled", bioEnabled);
    return this;
  }

  /**
   * Also pushes the flag into RunTimeVariables so that shared runtime state matches what is
   * stored.
   */
  public UserInfo isBioRegistered(boolean bioRegistered) throws ASDKException {
    this.bioRegistered = bioRegistered;
    RunTimeVariables.getInstance().setBioRegistered(bioRegistered);
    storage.store("com.valsaro.rassdk.isbasregistered", bioRegistered);
    return this;
  }

  public boolean isBioUpdateEmail() {
    return bioUpdateEmail;
  }

  public boolean isKeepMeLoggedIn() {
    return keepMeLoggedIn;
  }

  public boolean isLogoutFlag() {
    return logoutFlag;
  }

  public boolean isNeedsBioChangedEmail() {
    return needsBioChangedEmail;
  }

  public UserInfo isPrimaryUser(boolean primaryUser) {
    this.primaryUser = primaryUser;
    return this;
  }

  public UserInfo keepMeLoggedIn(boolean keepMeLoggedIn) {
    this.keepMeLoggedIn = keepMeLoggedIn;
    return this;
  }

  public UserInfo logoutFlag(boolean logoutFlag) {
    this.logoutFlag = logoutFlag;
    return this;
  }

  public UserInfo msisdn(String msisdn) {
    this.msisdn = msisdn;
    return this;
  }

  public UserInfo needsBioChangedEmail(boolean needsBioChangedEmail) {
    this.needsBioChangedEmail = needsBioChangedEmail;
    return this;
  }

  /**
   * After this call the static storage is null until getInstance runs again, and that call then
   * constructs a new instance whose in-memory fields are all reset.
   */
  public void onDestroy() {
    storage.destroyContext();
    storage = null;
    instance = null;
  }

  @Override
  public String toString() {
    // Prints the in-memory firstName field, which can differ from the stored value that
    // getFirstName returns.
    return "UserInfo{" +
            "firstName='" + firstName + '\'' +
            ", isBioEnabled=" + bioEnabled +
            ", isBioRegistered=" + bioRegistered +
            ", keepMeLoggedIn=" + keepMeLoggedIn +
            ", userId='" + userId + '\'' +
            ", clientId='" + clientId + '\'' +
            ", isPrimaryUser=" + primaryUser +
            ", transId='" + transId + '\'' +
            ", needsBioChangedEmail=" + needsBioChangedEmail +
            ", bioUpdateEmail=" + bioUpdateEmail +
            ", msisdn='" + msisdn + '\'' +
            ", email='" + email + '\'' +
            ", displayType='" + displayType + '\'' +
            ", logoutFlag=" + logoutFlag +
            '}';
  }

  public UserInfo transId(String transId) {
    this.transId = transId;
    return this;
  }

  public UserInfo userId(String userId) {
    this.userId = userId;
    return this;
  }

  /**
   * Rebuilds instances through the Parcel constructor, which does not touch the static storage or
   * the singleton.
   */
  public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
    @Override
    public UserInfo createFromParcel(Parcel in) {
      return new UserInfo(in);
    }

    @Override
    public UserInfo[] newArray(int size) {
      return new UserInfo[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the read order in the Parcel constructor exactly. For example,
    // bioEnabled is always the second item and logoutFlag the last. Each boolean is written as a
    // single byte, 1 or 0.
    dest.writeString(firstName);
    dest.writeByte((byte) (bioEnabled ? 1 : 0));
    dest.writeByte((byte) (bioRegistered ? 1 : 0));
    dest.writeByte((byte) (keepMeLoggedIn ? 1 : 0));
    dest.writeString(userId);
    dest.writeString(clientId);
    dest.writeByte((byte) (primaryUser ? 1 : 0));
    dest.writeString(transId);
    dest.writeByte((byte) (needsBioChangedEmail ? 1 : 0));
    dest.writeByte((byte) (bioUpdateEmail ? 1 : 0));
    dest.writeString(msisdn);
    dest.writeString(email);
    dest.writeString(displayType);
    dest.writeByte((byte) (logoutFlag ? 1 : 0));
  }

  /**
   * Reads fields in the same order writeToParcel wrote them. Any nonzero byte becomes true. The
   * result is a separate object, not the singleton.
   */
  public UserInfo(Parcel in) {
    firstName = in.readString();
    bioEnabled = in.readByte() != 0;
    bioRegistered = in.readByte() != 0;
    keepMeLoggedIn = in.readByte() != 0;
    userId = in.readString();
    clientId = in.readString();
    primaryUser = in.readByte() != 0;
    transId = in.readString();
    needsBioChangedEmail = in.readByte() != 0;
    bioUpdateEmail = in.readByte() != 0;
    msisdn = in.readString();
    email = in.readString();
    displayType = in.readString();
    logoutFlag = in.readByte() != 0;
  }

  /**
   * Reads the persisted flag only. If storage throws ASDKException, the error is logged and true
   * is returned, so a failed read reports biometrics as enabled.
   */
  public boolean isBioEnabled() {
    try {
      return (boolean) storage.getBoolean("com.valsaro.rassdk.isBasEnabled");
    } catch (ASDKException e) {
      TmoLog.e(e);
    }
    return true;
  }

  /**
   * Reads the persisted flag and re-syncs RunTimeVariables with it. If the read fails, the error
   * is logged, false is returned and RunTimeVariables is left unchanged.
   */
  public boolean isBioRegistered() {
    try {
      boolean isBasRegistered = (boolean)
              storage.getBoolean("com.valsaro.rassdk.isbasregistered");
      RunTimeVariables.getInstance().setBioRegistered(isBasRegistered);

      return isBasRegistered;
    } catch (ASDKException e) {
      TmoLog.e(e);
    }
    return false;
  }

  public boolean isPrimaryUser() {
    return primaryUser;
  }
}
