/*
 * Keeps the SDK's shared runtime settings in one object created when the class loads, so every
 * caller of getInstance reads and writes the same fields. The fields are plain values reached
 * through getters and setters with no locking, so writes from different threads are not
 * coordinated. Per-service switches live in a map keyed by service name, and a service with no
 * entry counts as enabled. Some fields start with non-default values: the environment is the PROD
 * name, cache clearing and cookie deletion are on, and the pop token TTL is one day in seconds.
 */
package com.valsaro.commonssdk.models;

import com.valsaro.environmentsdk.Environment;

import app.http.ApiGuard;

import java.util.HashMap;
import java.util.Map;

public class RunTimeVariables {
    /**
     * Created eagerly during class initialisation, so getInstance never returns null and needs no
     * synchronisation to build it.
     */
    private static final RunTimeVariables instance = new RunTimeVariables();
    /**
     * Keyed by ConfigService.name() rather than the enum constant; a missing key means enabled
     * (see configServiceEnabled).
     */
    private HashMap<String, Boolean> configServiceStates;
    private String clientId;
    private String encodeDevicePublicKey;
    private boolean authCode;
    /**
     * Stored as the enum's name string; setEnvironment accepts any string without checking it
     * against Environment.
     */
    private String environment = Environment.PROD.name();
    private String fcmId;
    /**
     * A boolean flag, not a token value; it starts false.
     */
    private boolean accessToken = false;
    private boolean rnRConfigTextHint;
    private int language;
    private String notMeUUID;
    /**
     * Non-null default, so getSdkVersion returns a string even before setSdkVersion is called.
     */
    private String sdkVersion = "";
    /**
     * Both this flag and shouldDeleteCookies start true, so callers must set them false explicitly
     * to turn them off.
     */
    private boolean clearCache = true;
    private boolean shouldDeleteCookies = true;
    private LoginState login;
    private boolean configServiceCalled;
    private String notMeUserId;
    private String notMeAccessToken;
    private boolean notMeUser = false;
    private boolean keepMeLogin = false;
    private String notMeSessionId;
    private String webViewAction;
    private String notMeSessionTtl;
    private boolean spinnerBackgroundClear = false;
    private boolean bioRegistered = false;
    private String torvoZaMessage = "";
    /**
     * 24 * 60 * 60 = 86,400, the number of seconds in one day; setPopTokenTTL replaces it with no
     * range check, so zero or negative values are stored as given.
     */
    private long popTokenTTL = 24 * 60 * 60;
    private boolean agentInitialized = false;
    private boolean lifeCycleEventsEnabled;
    private boolean turnSpinnerOff;
    private boolean canShowBioAuthenticationAfterLogout = false;
    private ApiGuard apiGuard;
    private boolean shapeEnabled;
    private boolean silentLogin = false;
    private String displayType;
    private String userId;
    private boolean fromLogout = false;
    private String transId;
    private boolean akaTokenReceived = false;
    private boolean reserved;
    /**
     * Null until setOauthParams is called; the setter keeps the caller's map reference and the
     * getter hands back that same reference, so changes made through either are seen by both.
     */
    private Map<String, String> oauthParams;

    /**
     * Private so getInstance's object is the only instance; only the service map is built here,
     * and every other field keeps its declared default.
     */
    private RunTimeVariables() {
        configServiceStates = new HashMap<>();
    }

    public static RunTimeVariables getInstance() {
        return instance;
    }

    /**
     * Returns the stored flag when the service's name is in the map, otherwise true. For example,
     * a service never set gives true, and one set to false gives false. The lookup calls
     * configService.name(), so a null argument throws NullPointerException.
     */
    public boolean configServiceEnabled(ConfigService configService) {
        if (configServiceStates.containsKey(configService.name())) {
            return configServiceStates.get(configService.name());
        }
        return true;
    }

    public ApiGuard getApiGuard() {
        return apiGuard;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getEncodeDevicePublicKey() {
        return encodeDevicePublicKey;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getTorvoZaMessage() {
        return torvoZaMessage;
    }

    public String getFcmId() {
        return fcmId;
    }

    /**
     * Paired with setClearProgressSpinnerBackground, whose name differs but which writes the same
     * spinnerBackgroundClear field.
     */
    public boolean getIsSpinnerBackgroundClear() {
        return spinnerBackgroundClear;
    }

    public int getLanguage() {
        return language;
    }

    public LoginState getLogin() {
        return login;
    }

    public String getNotMeAccessToken() {
        return notMeAccessToken;
    }

    public String getNotMeSessionId() {
        return notMeSessionId;
    }

    public String getNotMeSessionTtl() {
        return notMeSessionTtl;
    }

    public String getNotMeUUID() {
        return notMeUUID;
    }

    public String getNotMeUserId() {
        return notMeUserId;
    }

    public Map<String, String> getOauthParams() {
        return oauthParams;
    }

    public long getPopTokenTTL() {
        return popTokenTTL;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getTransId() {
        return transId;
    }

    public String getUserId() {
        return userId;
    }

    public String getWebViewAction() {
        return webViewAction;
    }

    public boolean isAccessToken() {
        return accessToken;
    }

    public boolean isAgentInitialized() {
        return agentInitialized;
    }

    public boolean isAkaTokenReceived() {
        return akaTokenReceived;
    }

    public boolean isAuthCode() {
        return authCode;
    }

    public boolean isBioRegistered() {
        return bioRegistered;
    }

    public boolean isCanShowBioAuthenticationAfterLogout() {
        return canShowBioAuthenticationAfterLogout;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    public boolean isConfigServiceCalled() {
        return configServiceCalled;
    }

    public boolean isFromLogout() {
        return fromLogout;
    }

    public boolean isKeepMeLogin() {
        return keepMeLogin;
    }

    public boolean isLifeCycleEventsEnabled() {
        return lifeCycleEventsEnabled;
    }

    public boolean isNotMeUser() {
        return notMeUser;
    }

    public boolean isRnRConfigTextHint() {
        return rnRConfigTextHint;
    }

    public boolean isShapeEnabled() {
        return shapeEnabled;
    }

    public boolean isShouldDeleteCookies() {
        return shouldDeleteCookies;
    }

    public boolean isSilentLogin() {
        return silentLogin;
    }

    public boolean isTurnSpinnerOff() {
        return turnSpinnerOff;
    }

    public void setAccessToken(boolean accessToken) {
        this.accessToken = accessToken;
    }

    public void setAgentInitialized(boolean agentInitialized) {
        this.agentInitialized = agentInitialized;
    }

    public void setAkaTokenReceived(boolean akaTokenReceived) {
        this.akaTokenReceived = akaTokenReceived;
    }

    public void setApiGuard(ApiGuard apiGuard) {
        this.apiGuard = apiGuard;
    }

    public void setAuthCode(boolean authCode) {
        this.authCode = authCode;
    }

    public void setBioRegistered(boolean bioRegistered) {
        this.bioRegistered = bioRegistered;
    }

    public void setCanShowBioAuthenticationAfterLogout(boolean canShowBioAuthenticationAfterLogout) {
        this.canShowBioAuthenticationAfterLogout = canShowBioAuthenticationAfterLogout;
    }

    public void setClearCache(boolean clearCache) {
        this.clearCache = clearCache;
    }

    /**
     * Sets the field read by getIsSpinnerBackgroundClear.
     */
    public void setClearProgressSpinnerBackground(boolean spinnerBackgroundClear) {
        this.spinnerBackgroundClear = spinnerBackgroundClear;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setConfigServiceCalled(boolean configServiceCalled) {
        this.configServiceCalled = configServiceCalled;
    }

    /**
     * A second call for the same service replaces the earlier value. A null enabled is stored as
     * given, and configServiceEnabled then throws NullPointerException when it unboxes that entry.
     */
    public void setConfigServiceEnabled(ConfigService configService, Boolean enabled) {
        configServiceStates.put(configService.name(), enabled);
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setEncodeDevicePublicKey(String encodeDevicePublicKey) {
        this.encodeDevicePublicKey = encodeDevicePublicKey;
    }

    /**
     * No validation; any string, including null, replaces the PROD default.
     */
    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setTorvoZaMessage(String torvoZaMessage) {
        this.torvoZaMessage = torvoZaMessage;
    }

    public void setFcmId(String fcmId) {
        this.fcmId = fcmId;
    }

    public void setFromLogout(boolean fromLogout) {
        this.fromLogout = fromLogout;
    }

    public void setKeepMeLogin(boolean keepMeLogin) {
        this.keepMeLogin = keepMeLogin;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setLifeCycleEventsEnabled(boolean lifeCycleEventsEnabled) {
        this.lifeCycleEventsEnabled = lifeCycleEventsEnabled;
    }

    public void setLogin(LoginState login) {
        this.login = login;
    }

    public void setNotMeAccessToken(String notMeAccessToken) {
        this.notMeAccessToken = notMeAccessToken;
    }

    public void setNotMeSessionId(String notMeSessionId) {
        this.notMeSessionId = notMeSessionId;
    }

    public void setNotMeSessionTtl(String notMeSessionTtl) {
        this.notMeSessionTtl = notMeSessionTtl;
    }

    public void setNotMeUUID(String notMeUUID) {
        this.notMeUUID = notMeUUID;
    }

    public void setNotMeUser(boolean notMeUser) {
        this.notMeUser = notMeUser;
    }

    public void setNotMeUserId(String notMeUserId) {
        this.notMeUserId = notMeUserId;
    }

    /**
     * Stores the reference without copying it.
     */
    public void setOauthParams(Map<String, String> oauthParams) {
        this.oauthParams = oauthParams;
    }

    /**
     * Stored unchanged; nothing here checks the value's sign or size.
     */
    public void setPopTokenTTL(long popTokenTTL) {
        this.popTokenTTL = popTokenTTL;
    }

    public void setRnRConfigTextHint(boolean rnRConfigTextHint) {
        this.rnRConfigTextHint = rnRConfigTextHint;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setShapeEnabled(boolean shapeEnabled) {
        this.shapeEnabled = shapeEnabled;
    }

    public void setShouldDeleteCookies(boolean shouldDeleteCookies) {
        this.shouldDeleteCookies = shouldDeleteCookies;
    }

    public void setSilentLogin(boolean silentLogin) {
        this.silentLogin = silentLogin;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setTurnSpinnerOff(boolean turnSpinnerOff) {
        this.turnSpinnerOff = turnSpinnerOff;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWebViewAction(String webViewAction) {
        this.webViewAction = webViewAction;
    }
}
