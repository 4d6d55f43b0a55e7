/*
 * Declares the contract for an authentication agent: reading current tokens and ids, requesting
 * new DAT and access tokens, biometric registration and login, logout, UI and environment
 * settings, push-token handling, and signing HTTP requests. Plain getters and flag setters return
 * or take values directly. Request operations instead return RxJava Observables, and the emitted
 * response carries the result. Many members throw the checked ASDKException. clearUserInfo returns
 * nothing and reports its outcome through the nested listener interfaces.
 */
package com.valsaro.asdk;

import android.app.Activity;
import android.content.Context;

import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.SprintUserCallBackData;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.environmentsdk.Environment;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.nalactivitysdk.models.NalView;
import com.valsaro.ras.model.LogoutResponse;

import app.session.model.SessionActionResponse;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

public interface AsdkAgent {

    /**
     * Completion callback with no payload, passed to clearUserInfo.
     */
    interface SuccessListener {
        void onSuccess();
    }

    /**
     * Failure callback that receives the ASDKException; clearUserInfo takes it alongside a
     * SuccessListener.
     */
    interface ErrorListener {
        void onError(ASDKException e);
    }

    String getUserId() throws ASDKException;

    /**
     * Takes an int service selector, while the overload below takes none; neither declares
     * ASDKException, unlike most token getters here.
     */
    String getCurrentDat(int service);

    String getCurrentDat();

    int getDatType();

    AccessToken getCurrentAccessToken() throws ASDKException;

    String getAkaToken() throws ASDKException;

    Date getDatExpiry() throws ASDKException;

    /**
     * Needs both the caller's input map and an authCode obtained beforehand, and delivers the
     * token response through the returned Observable.
     */
    Observable<AccessTokenResponse> requestAccessTokenWith2FA(Context activity, Map<String, String> inputMap, String authCode) throws ASDKException;

    /**
     * The DAT requests differ only by name in this contract. Each emits a DatResponse, and getDat
     * is the only one that declares no ASDKException.
     */
    Observable<DatResponse> getNetworkEnrichedDAT() throws ASDKException;

    Observable<DatResponse> getDat();

    Observable<DatResponse> getAKADAT() throws ASDKException;

    Observable<DatResponse> getDatSilent() throws ASDKException;
    
    Observable<DatResponse> getDatSilentWithTimeOut() throws ASDKException;

    /**
     * Takes the same kind of string input map as the token requests and emits a LogoutResponse.
     */
    Observable<LogoutResponse> logout(Map<String, String> inputMap);

    void setDisplayType(String display);

    /**
     * Both arguments carry RxJava's NonNull annotation.
     */
    void setAppLanguage(@NonNull Activity activity, @NonNull AppLocale locale) throws ASDKException;

    void setEnvironment(Context context, Environment asdkEnvironment) throws ASDKException;

    boolean isDatExpired();

    boolean isAccessTokenExpired();

    boolean isBioRegistered();

    boolean isBioCapable();

    /**
     * Read side of the flag written by setDatRefresh just below.
     */
    boolean isDatRefreshed();

    void setDatRefresh(boolean flag);

    void setBioEnabled(boolean boool);

    boolean isBioEnabled();

    /**
     * The biometric operations take an Activity rather than a plain Context. deRegisterBio emits a
     * SessionActionResponse, while registerBio and authenticateBio emit token responses.
     */
    Observable<AccessTokenResponse> registerBio(Activity context, Map<String, String> inputMap) throws ASDKException;

    Observable<SessionActionResponse> deRegisterBio(Activity context, Map<String, String> inputMap) throws ASDKException;

    Observable<AccessTokenResponse> authenticateBio(Activity context, Map<String, String> inputMap) throws ASDKException;

    void setTextHintConfig(boolean isDorroTroTextHintEnabled);

    Observable<AccessTokenResponse> requestAccessToken(Context context, Map<String, String> inputMap);

    Observable<String> getProfileDetails(Context context, String userTmoMail, String at);

    Observable<AuthCodeResponse> requestAuthCode(Context context, Map<String, String> inputMap);

    /**
     * Variant of registerBio that emits an AuthCodeResponse instead of an AccessTokenResponse;
     * authenticateBioAuthCode below mirrors authenticateBio the same way.
     */
    Observable<AuthCodeResponse> registerBioAuthCode(Activity context, Map<String, String> inputMap) throws ASDKException;

    Observable<AuthCodeResponse> authenticateBioAuthCode(Activity context, Map<String, String> inputMap) throws ASDKException;

    void setOptionalMsisdn(boolean isOptional);

    boolean isOptionalMsisdn();

    /**
     * Paired by name with isSpinnerGone below.
     */
    void setRemoveProgressSpinner(boolean setRemoveProgressSpinner);

    boolean isSpinnerGone();

    boolean isProgressSpinnerBackgroundClear();

    void setProgressSpinnerBackgroundClear(boolean clear);

    boolean isPushNotificationEnabled();

    /**
     * Takes the push token, an int platform code and three user identifiers, and returns a boolean
     * result.
     */
    boolean managePushToken(
            String strPushToken,
            int pushTokenPlatform,
            String userTmoID,
            String userAssocLineMsisdn,
            String udidGuid) throws ASDKException;

    void clearAppStorage();

    boolean isNotMeUser();

    boolean isBioEnrolled();

    boolean isAKAOff();

    void setAKAOff(boolean akaOnOff);

    boolean isSprintConfig();

    void setSprintData(SprintUserCallBackData sprintUserCallBackData);

    SprintUserCallBackData getSprintData();

    void setLifeCycleEventsEnable(boolean isEnable);

    void showBioAuthenticationAfterLogout(boolean showAuth);

    void setNalOverride(NalView nalOverrideHtml);

    /**
     * Boolean checks named to match getNetworkEnrichedDAT and getAKADAT.
     */
    boolean canGetEnrichedDat();

    boolean canGetAkaDat();

    /**
     * Returns nothing; the outcome is reported only through the two listeners.
     */
    void clearUserInfo(Activity context, SuccessListener successListener, ErrorListener errorListener);

    void getSessionInstanceToken();

    void getEUIProfileAppURL(Activity context, String urlType, String action, Map<String, String> inputMap);

    /**
     * Each signing method returns a String and may throw any Exception. GET and POST each have a
     * Base64 form, taking either an HttpURLConnection or loose headers (plus a URL for GET).
     */
    String signGetWithPopWithBase64(HttpURLConnection urlConnection) throws Exception;

    String signGetWithPopWithBase64(String url, Map<String, String> headers) throws Exception;

    String signGetWithPop(HttpURLConnection urlConnection) throws Exception;

    /**
     * The POST variants also take the request body as a JSON string.
     */
    String signPostWithPopWithBase64(Map<String, String> headers, String jsonBodyStr) throws Exception;

    String signPostWithPopWithBase64(HttpURLConnection urlConnection, String jsonStr) throws Exception;

    String signPostWithPop(HttpURLConnection urlConnection, String jsonStr) throws Exception;

    void destroyAgent();

    void updateClientID(Context context, String clientId) throws ASDKException;

}
