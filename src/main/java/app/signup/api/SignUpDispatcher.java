/*
 * Opens the sign-up web view screen after checking its inputs. A lazily created singleton
 * implements SignUpLauncher. Both public show methods run the same null checks on context, OAuth
 * params and callback, then hand off to launchWebView. launchWebView stops when no WebView
 * provider is installed, packs the request and token into an Intent, sets an action read from
 * runtime config, and starts the activity. Failures surface as ASDKException built by the shared
 * ExceptionHandler.
 */
package app.signup.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.signup.callback.SignUpCallback;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.signupsdk.model.SignUpAPIRequest;
import com.valsaro.signupsdk.view.SignUpWebViewActivity;

public class SignUpDispatcher implements SignUpLauncher{

    private SignUpDispatcher() {
    }

    /**
     * Read and written only inside the synchronized getInstance, so two threads cannot end up with
     * two dispatchers.
     */
    private static SignUpDispatcher instance;

    /**
     * The access token and the auth code both travel under the key "datToken", so the extras alone
     * do not say which one was sent. The callback goes through newIntent, not the bundle.
     */
    private void launchWebView(Context ctx, String token, SignUpAPIRequest apiRequest,
                               SignUpCallback callback) throws ASDKException {

        if (DeviceUtils.isWebviewToolkitNotInstalled(ctx)) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NO_WEB_VIEW,"webview not installed");
        }
        String webViewAction = RunTimeVariables.getInstance().getWebViewAction();
        Intent intent = SignUpWebViewActivity.newIntent(ctx,callback);
        Bundle bundle = new Bundle();
        // These keys, "apiRequest" and "datToken", must match the keys SignUpWebViewActivity
        // reads.
        bundle.putParcelable("apiRequest", apiRequest);
        bundle.putString("datToken", token);
        intent.putExtras(bundle);
        intent.setAction(webViewAction);
        ctx.startActivity(intent);
    }

    public static synchronized SignUpDispatcher getInstance() {
        if (instance==null) {
            instance = new SignUpDispatcher();
        }
        return instance;
    }

    @Override
    public void showAccessTokenSignUp(Context context, String accessToken,
                                      SignUpAPIRequest request, SignUpCallback callback) throws ASDKException {
        if (context == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE,"Context is missing");
        }
        // The request itself is not null-checked, so a null request fails here with
        // NullPointerException rather than ASDKException. The token is not checked at all and may
        // be null.
        if (request.getDefaultOathParams() == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE,"oAuthParams are missing");
        }
        if (callback == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE,"Callback listener is missing");
        }
        launchWebView(context,accessToken,request,callback);
    }

    @Override
    public void showAuthCodeSignUp(Context context, String code, SignUpAPIRequest request,
                                   SignUpCallback callback) throws ASDKException {
        // Same three checks in the same order as showAccessTokenSignUp; the code then takes the
        // token's place in launchWebView.
        if (context == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE,"Context is missing");
        }
        if (request.getDefaultOathParams() == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE,"oAuthParams are missing");
        }
        if (callback == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE,"Callback listener is missing");
        }
        launchWebView(context,code,request,callback);
    }
}
