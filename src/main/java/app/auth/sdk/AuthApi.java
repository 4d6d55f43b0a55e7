package app.auth.sdk;

import android.content.Context;

import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.SprintUserCallBackData;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.ras.model.LogoutResponse;

import java.util.Map;

import io.reactivex.Observable;

/**
 * Contract for the token, auth code, session and logout calls. The Observable methods return a
 * response stream, and only logout among them declares ASDKException. The Context-only methods
 * return values directly and report failures as ASDKException.
 */
public interface AuthApi{


    /**
     * Sends the method parameter values as the request to the RAS
     * server to fetch an Access Token.
     *
     * @param context :Requires Application Context
     * @param params:  This is going to have request body parameter values
     * @param uuid:    This is going to have request header parameter values
     * @param pop:     This is going to have request header parameter values
     * @return : An observable that emits the request response.
     */
    Observable<AccessTokenResponse> getAccessToken(Context context, Map<String, String> params, String uuid, String pop, String classType);

    /**
     * Sends the method parameter values as the request to the RAS
     * server to fetch an AuthCode.
     *
     * @param context :Requires Application Context
     * @param params:  This is going to have request body parameter values
     * @param uuid:    This is going to have request header parameter values
     * @param pop:     This is going to have request header parameter values
     * @return : An observable that emits the request response.
     */
    Observable<AuthCodeResponse> getAuthCode(Context context, Map<String, String> params, String uuid, String pop, String classType);

    /**
     * Sends the method parameter values as the request to the RAS
     * server to log out the particular user.
     *
     * @param context :Requires Application Context
     * @param params:  This is going to have request body parameter values
     * @param uuid:    This is going to have request header parameter values
     * @return : An observable that emits the request response.
     */
    Observable<LogoutResponse> logout(Context context, Map<String, String> params, String uuid) throws ASDKException;

    /**
     * Fetches the access token.
     *
     * @param context :Requires Application Context
     * @return AccessToken
     */
    AccessToken getAccessToken(Context context) throws ASDKException;

    /**
     * Fetches the current AuthCode details.
     *
     * @param context :Requires Application Context
     * @return AuthCode
     */
    AuthCode getCurrentAuthCode(Context context) throws ASDKException;

    /**
     * Fetches the current Access token details.
     *
     * @param context :Requires Application Context
     * @return AccessToken
     */
    AccessToken getCurrentAccessToken(Context context) throws ASDKException;

    /**
     * fetches current session id.
     *
     * @param context :Requires Application Context
     * @return current session Id
     */
    String getCurrentSessionId(Context context) throws ASDKException;

    /**
     * fetches current uuid of the authenticated user.
     *
     * @param context :Requires Application Context
     * @return current UUID
     */
    String getCurrentUUID(Context context) throws ASDKException;

    /**
     * Returns the user callback data of the last token or code response.
     *
     * @return the callback data
     */
    SprintUserCallBackData getSprintUserCallBackData();



}
