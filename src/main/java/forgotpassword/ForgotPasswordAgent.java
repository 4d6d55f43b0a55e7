/*
 * Declares two ways to open the forgot-password page, one in access-token mode and one in
 * auth-code mode. Both take the same arguments and may throw ASDKException.
 */
package forgotpassword;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import java.util.Map;

public interface ForgotPasswordAgent {

    void showForgotPasswordPageAccessToken(Context context, String datToken, String userId, Map<String, String> oAuthParams, ForgotPasswordCallback listener) throws ASDKException;

    void showForgotPasswordPageAuthCode(Context context, String datToken, String userId, Map<String, String> oAuthParams, ForgotPasswordCallback listener) throws ASDKException;
}
