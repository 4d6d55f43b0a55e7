/*
 * Mutable holder for the transaction-level fields of a REM report: flow, ids, start and end times,
 * device and biometric flags, status and messages. Most are plain strings. GenerateRemReport fills
 * the device and app fields in prepareRemReport and sets status and messages from API responses,
 * while the nested Builder sets the fields a caller knows up front. status starts as failed both
 * here and in the Builder, so a report reads failed until some handler sets success. setLOGIN_ID
 * mirrors the login id into AUTH_PARAMS, which is why the Builder sets the map before the login
 * id.
 */
package com.valsaro.remmodule;

import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.util.List;
import java.util.Map;

 public class PrimaryAppParams{

    /**
     * Held by reference, not copied, so setLOGIN_ID writes login_hint into the caller's own map.
     */
    private Map<String, String> AUTH_PARAMS;
    private String flow;
    private String loginId;
    private String transId ;
    private String ssoTtlRemaining;
    private String initiatingAction;
    private String transStart;
    private String transEnd;
    private String appVersion;
    /**
     * Separate from GenerateRemReport's shared list: prepareRemReport adds actions to the
     * REMReport, not to this field.
     */
    private List<SessionAction> sessionActions;
    private String uuid;
    private String sdkId;
    private String clientId;
    private String networkType;
    private String keepMeLoggedIn;
    /**
     * Starts as failed. The shown code sets success only in processResponse and
     * processConfigServiceREM.
     */
    private String status = "failed";
    /**
     * Its accessors are named getErrorCode and setERROR_CODE, unlike the uniform pattern of the
     * other fields.
     */
    private String errorCode;
    private String failureReason;
    /**
     * prepareRemReport fills this and the next two flags with String.valueOf of a boolean, so they
     * hold "true" or "false".
     */
    private String isDeviceBioCapable;
    private String isDeviceBioEnrolled;
    private String isDeviceBioRegistered;
    private String biometryType;
    private String isPushNotificationEnabled;
    private String errorDescription;
    /**
     * processResponse resets this and userMessage to null before parsing, so a body without error
     * fields leaves both null.
     */
    private String systemMessage;
    private String userMessage;
    private String responseSelection;
    private String sdkName;
    private String appName ;
    private String microServiceEnv;
    private String flowComponent;

     /**
      * Leaves every field null except status, which keeps its failed default.
      */
     public PrimaryAppParams() {
     }

     public Map<String, String> getAUTH_PARAMS() {
         return AUTH_PARAMS;
     }

     public void setAUTH_PARAMS(Map<String, String> AUTH_PARAMS) {
         this.AUTH_PARAMS = AUTH_PARAMS;
     }

     public String getFLOW() {
         return flow;
     }

     public void setFLOW(String flow) {
         this.flow = flow;
     }

     public String getFLOW_COMPONENT() {
         return flowComponent;
     }

     public void setFLOW_COMPONENT(String flowComponent) {
         this.flowComponent = flowComponent;
     }

     public String getLOGIN_ID() {
         return loginId;
     }

     /**
      * Example: with AUTH_PARAMS {"scope":"x"}, setLOGIN_ID("a") adds login_hint=a to that map.
      * With a null or empty map, only the field changes.
      */
     public void setLOGIN_ID(String loginId) {
         this.loginId = loginId;
         if(AUTH_PARAMS!=null && AUTH_PARAMS.size()>0)
            AUTH_PARAMS.put("login_hint",this.loginId);
     }

     public String getTRANS_ID() {
         return transId;
     }

     public void setTRANS_ID(String transId) {
         this.transId = transId;
     }

     public String getSSO_TTL_REMAINING() {
         return ssoTtlRemaining;
     }

     public void setSSO_TTL_REMAINING(String ssoTtlRemaining) {
         this.ssoTtlRemaining = ssoTtlRemaining;
     }

     public String getINITIATING_ACTION() {
         return initiatingAction;
     }

     public void setINITIATING_ACTION(String initiatingAction) {
         this.initiatingAction = initiatingAction;
     }

     public String getTRANS_START() {
         return transStart;
     }

     public void setTRANS_START(String transStart) {
         this.transStart = transStart;
     }

     public String getTRANS_END() {
         return transEnd;
     }

     public void setTRANS_END(String transEnd) {
         this.transEnd = transEnd;
     }

     public String getAPP_VERSION() {
         return appVersion;
     }

     public void setAPP_VERSION(String appVersion) {
         this.appVersion = appVersion;
     }

     public List<SessionAction> getSESSION_ACTIONS() {
         return sessionActions;
     }

     public void setSESSION_ACTIONS(List<SessionAction> sessionActions) {
         this.sessionActions = sessionActions;
     }

     public String getUUID() {
         return uuid;
     }

     public void setUUID(String uuid) {
         this.uuid = uuid;
     }

     public String getSDK_ID() {
         return sdkId;
     }

     public void setSDK_ID(String sdkId) {
         this.sdkId = sdkId;
     }

     public String getCLIENT_ID() {
         return clientId;
     }

     public void setCLIENT_ID(String clientId) {
         this.clientId = clientId;
     }

     public String getNETWORK_TYPE() {
         return networkType;
     }

     public void setNETWORK_TYPE(String networkType) {
         this.networkType = networkType;
     }

     public String getKEEP_ME_LOGGED_IN() {
         return keepMeLoggedIn;
     }

     public void setKEEP_ME_LOGGED_IN(String keepMeLoggedIn) {
         this.keepMeLoggedIn = keepMeLoggedIn;
     }

     public String getSTATUS() {
         return status;
     }

     /**
      * Values written by the shown code are "success" and "failed".
      */
     public void setSTATUS(String status) {
         this.status = status;
     }

     public String getErrorCode() {
         return errorCode;
     }

     public void setERROR_CODE(String errorCode) {
         this.errorCode = errorCode;
     }

     public String getFAILURE_REASON() {
         return failureReason;
     }

     public void setFAILURE_REASON(String failureReason) {
         this.failureReason = failureReason;
     }

     public String getIS_DEVICE_BIO_CAPABLE() {
         return isDeviceBioCapable;
     }

     public void setIS_DEVICE_BIO_CAPABLE(String isDeviceBioCapable) {
         this.isDeviceBioCapable = isDeviceBioCapable;
     }

     public String getIS_DEVICE_BIO_ENROLLED() {
         return isDeviceBioEnrolled;
     }

     public void setIS_DEVICE_BIO_ENROLLED(String isDeviceBioEnrolled) {
         this.isDeviceBioEnrolled = isDeviceBioEnrolled;
     }

     public String getIS_DEVICE_BIO_REGISTERED() {
         return isDeviceBioRegistered;
     }

     public void setIS_DEVICE_BIO_REGISTERED(String isDeviceBioRegistered) {
         this.isDeviceBioRegistered = isDeviceBioRegistered;
     }

     public String getBIOMETRY_TYPE() {
         return biometryType;
     }

     public void setBIOMETRY_TYPE(String biometryType) {
         this.biometryType = biometryType;
     }

     public String getIS_PUSH_NOTIFICATION_ENABLED() {
         return isPushNotificationEnabled;
     }

     public void setIS_PUSH_NOTIFICATION_ENABLED(String isPushNotificationEnabled) {
         this.isPushNotificationEnabled = isPushNotificationEnabled;
     }

     public String getErrorDescription() {
         return errorDescription;
     }

     public void setERROR_DESCRIPTION(String errorDescription) {
         this.errorDescription = errorDescription;
     }

     public String getSYSTEM_MESSAGE() {
         return systemMessage;
     }

     public void setSYSTEM_MESSAGE(String systemMessage) {
         this.systemMessage = systemMessage;
     }

     public String getUSER_MESSAGE() {
         return userMessage;
     }

     public void setUSER_MESSAGE(String userMessage) {
         this.userMessage = userMessage;
     }

     public String getRESPONSE_SELECTION() {
         return responseSelection;
     }

     public void setRESPONSE_SELECTION(String responseSelection) {
         this.responseSelection = responseSelection;
     }

     public String getSDK_NAME() {
         return sdkName;
     }

     public void setSDK_NAME(String sdkName) {
         this.sdkName = sdkName;
     }

     public String getAPP_NAME() {
         return appName;
     }

     public void setAPP_NAME(String appName) {
         this.appName = appName;
     }

     public String getMICRO_SERVICE_ENV() {
         return microServiceEnv;
     }

     public void setMICRO_SERVICE_ENV(String microServiceEnv) {
         this.microServiceEnv = microServiceEnv;
     }

    /**
     * Covers only a subset of the fields. Everything it does not set stays null in the built
     * object, and nothing is shared between built objects except the AUTH_PARAMS map passed in.
     */
    public static final class Builder{

        private Map<String, String> authParams;

        private String flow;
        private String loginId;
        private String transId ;
        private String ssoTtlRemaining;
        /**
         * Matches the class default, and is copied over even if STATUS(null) was called.
         */
        private String status = "failed";
        private String systemMessage;
        private String userMessage;
        private String flowComponent;

        public Builder() {

        }

        public Builder AUTH_PARAMS(final Map<String, String> AUTH_PARAMS) {
            this.authParams = AUTH_PARAMS;
            return this;
        }

        public Builder FLOW(final String flow) {
            this.flow = flow;
            return this;
        }

        public Builder FLOW_COMPONENT(final String flowComponent) {
            this.flowComponent = flowComponent;
            return this;
        }

        public Builder LOGIN_ID(final String loginId) {
            this.loginId = loginId;
            return this;
        }

        public Builder SSO_TTL_REMAINING(final String ssoTtlRemaining) {
            this.ssoTtlRemaining = ssoTtlRemaining;
            return this;
        }

        public Builder STATUS(final String status) {
            this.status = status;
            return this;
        }

        public Builder SYSTEM_MESSAGE(final String systemMessage) {
            this.systemMessage = systemMessage;
            return this;
        }

        public Builder TRANS_ID(final String transId) {
            this.transId = transId;
            return this;
        }

        public Builder USER_MESSAGE(final String userMessage) {
            this.userMessage = userMessage;
            return this;
        }

        /**
         * AUTH_PARAMS is applied before LOGIN_ID so the login hint reaches the map. A null or
         * empty login id is skipped entirely, leaving both the field and the map untouched.
         */
        public PrimaryAppParams build() {
            PrimaryAppParams primaryAppParams = new PrimaryAppParams();
            primaryAppParams.setSSO_TTL_REMAINING(this.ssoTtlRemaining);
            primaryAppParams.setTRANS_ID(this.transId);
            primaryAppParams.setAUTH_PARAMS(this.authParams);
            primaryAppParams.setFLOW(this.flow);
            if(this.loginId !=null && !loginId.isEmpty())
                primaryAppParams.setLOGIN_ID(this.loginId);
            primaryAppParams.setSTATUS(this.status);
            primaryAppParams.setSYSTEM_MESSAGE(systemMessage);
            primaryAppParams.setUSER_MESSAGE(userMessage);
            primaryAppParams.setFLOW_COMPONENT(flowComponent);
            return primaryAppParams;
        }

    }
  }
