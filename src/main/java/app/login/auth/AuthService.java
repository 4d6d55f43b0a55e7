/*
 * Declares the contract for login, sign-up, password reset, device registration and profile calls,
 * with each network operation returning an RxJava Observable. Most flows come in pairs, one
 * emitting an AccessTokenResponse and one an AuthCodeResponse for the same inputs, so a caller
 * picks the pair member that matches the token type it needs. The getters for the current access
 * token, auth code and UUID return synchronously instead, and several methods declare
 * ASDKException.
 */
package app.login.auth;

import android.content.Context;

import app.session.model.JsonSessionActionResponse;
import app.session.model.SessionActionResponse;
import app.webview.WebViewAction;

import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.ras.model.UserInfo;

import java.util.Map;

import io.reactivex.Observable;

public interface AuthService {
    Observable<Boolean> sendEmail(String userID, String msisdn, UserInfo userInfo, Context context, TemplateId templateId);
    Observable<AccessTokenResponse> signUpAccessToken(String variant, String email, boolean isJwtRequired, Map<String, String> xheaders) throws ASDKException;
    Observable<AuthCodeResponse> signUpAuthCode(String variant, String email, boolean isJwtRequired, Map<String, String> xheaders) throws ASDKException;
    /**
     * Same signature as the sign-up pair, except that the first arguments are a user ID and PIN
     * rather than a variant and email.
     */
    Observable<AccessTokenResponse> torvoZaAccessToken(String userID, String pin, boolean isJwtRequired, Map<String, String> xheaders) throws ASDKException;
    Observable<AuthCodeResponse> torvoZaAuthCode(String userID, String pin, boolean isJwtRequired, Map<String, String> xheaders) throws ASDKException;
    /**
     * Unlike the sign-up and torvoZa pairs, the login pair takes an extra token string, has no JWT
     * flag and declares no checked exception.
     */
    Observable<AccessTokenResponse> loginAccessToken(String userID, String pin, String token, Map<String, String> xheaders);
    Observable<AuthCodeResponse> loginAuthCode(String userID, String pin, String token, Map<String, String> xheaders);
    Observable<AccessTokenResponse> basAuthAccessToken(String transId, String token) throws ASDKException;
    Observable<AccessTokenResponse> forgotPasswordAccessToken(Context context, Map<String, String> xheaders, String encodedMsisdn, String challenge_id)throws ASDKException;
    Observable<AuthCodeResponse> forgotPasswordAuthCode(Context context, Map<String, String> xheaders, String encodedMsisdn, String challenge_id)throws ASDKException;
    Observable<AuthCodeResponse> basAuthCode(String transId, String authToken)throws ASDKException;
    Observable<AccessTokenResponse> basRegistrationAccessToken(UserInfo userInfo, String token, String userId, boolean isWifi) throws ASDKException;
    Observable<AuthCodeResponse> basRegistrationAuthCode(UserInfo userInfo, String token, String userId, boolean isWifi) throws ASDKException;
    Observable<JsonSessionActionResponse> basRegisteredList(String userId, UserInfo userInfo, String token) throws ASDKException;
    Observable<SessionActionResponse> basDeRegister(String transactionID, UserInfo userInfo, String templateName, boolean isJwtRequired, TemplateId templateId)throws ASDKException;
    /**
     * Synchronous, unlike the network calls, so the caller gets the stored value directly and must
     * handle ASDKException at the call site.
     */
    AccessToken getCurrentAccessToken(Context context) throws ASDKException;
    AuthCode getCurrentAuthCode(Context context) throws ASDKException;
    String getUUID() throws ASDKException;
    /**
     * Plain boolean check with no Observable, so it can sit inside a branch without subscribing.
     */
    boolean containsDeregisterAction(String userID);
    Observable<Response> startServerAction(String uuid, boolean isWifi, Map<String, String> xheaders, String msisdn, String token);
    /**
     * Returns a raw Observable and declares Exception, so callers must cast the emitted items and
     * catch broadly.
     */
    Observable makeProfileCall(Map<String, String> strings, String clientId, Context mContext) throws Exception;
    Observable<String> profileV3Call(String usrId, String accessToken_encoded, String clientId, String ctas);
    /**
     * Emits WebViewAction values, each pairing a response string with an int action code.
     */
    Observable<WebViewAction> webViewAction();
}
