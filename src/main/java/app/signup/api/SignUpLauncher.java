/*
 * Contract for opening the sign-up screen with either an access token or an authorization code.
 * Both methods take a request and a callback and may throw ASDKException.
 */
package app.signup.api;

import android.content.Context;

import app.signup.callback.SignUpCallback;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.signupsdk.model.SignUpAPIRequest;

public interface SignUpLauncher {
void showAccessTokenSignUp(Context context, String datToken, SignUpAPIRequest request,
                           SignUpCallback listener) throws ASDKException ;
void showAuthCodeSignUp(Context context, String code, SignUpAPIRequest request,
                        SignUpCallback listener) throws ASDKException ;
}
