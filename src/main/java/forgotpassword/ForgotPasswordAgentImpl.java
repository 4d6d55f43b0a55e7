/*
 * Starts the forgot-password web view activity and relays its outcome to the callers waiting on
 * it. A show method checks its arguments, records auth-code mode and a cache-clear flag in the
 * shared runtime variables, and starts the activity with the token, user id and parameters as
 * extras. Only then does it queue the caller's callback. When this object receives onSuccess or
 * either onError as an AuthCallback, it passes the result to every queued callback and empties the
 * queue, so each callback hears at most one outcome.
 */
package forgotpassword;

import android.content.Context;
import android.content.Intent;

import app.forgotpassword.AuthCallback;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.forgotpassword.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordAgentImpl implements ForgotPasswordAgent, AuthCallback {

    /**
     * Lazily created by getInstance; nothing here resets it, so the listener queue lives for the
     * whole process.
     */
    private static ForgotPasswordAgent instance = null;
    /**
     * Callbacks from show calls still waiting for an outcome. If show is called again before a
     * result arrives, several callbacks pile up and all of them get the next result.
     */
    private ArrayList<ForgotPasswordCallback> listeners = new ArrayList<>();

    private ForgotPasswordAgentImpl() {

    }

    /**
     * The show methods register the caller's listener only after this returns, so a throw leaves
     * nothing pending.
     */
    private void launchWebView(String datToken, String userId, Context context, boolean isAuthCode, HashMap oAuthParams) throws ASDKException {

        // When the web view toolkit is missing, a custom NO_WEB_VIEW exception is thrown before
        // any runtime variable changes or any activity starts.
        if (DeviceUtils.isWebviewToolkitNotInstalled(context)) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_WEB_VIEW, "webview not installed");
        } else {
            // These values are written to the shared RunTimeVariables singleton before
            // startActivity, and a later show call overwrites those of an earlier one.
            RunTimeVariables.getInstance().setAuthCode(isAuthCode);
            RunTimeVariables.getInstance().setClearCache(true);
            // The extras carry the mode, token, parameter map and user id under these literal
            // keys. datToken and userId may be null, because nothing checks them.
            Intent i = new Intent(context, WebViewActivity.class);
            i.putExtra("isAuthCode", isAuthCode);
            i.putExtra("dat_token", datToken);
            i.putExtra("oAuthParams", oAuthParams);
            i.putExtra("user_id", userId);
            context.startActivity(i);
        }
    }

    /**
     * Returns the one shared agent and creates it on the first call. The null check is not
     * synchronised.
     */
    public static ForgotPasswordAgent getInstance() {
        if (instance == null) {
            instance = new ForgotPasswordAgentImpl();
        }
        return instance;
    }

    /**
     * Every queued callback gets the same response object.
     */
    @Override
    public void onSuccess(Response input) {

        timber.log.Timber.d("Forgot password agent updated with success: " + input.getResult());

        timber.log.Timber.d("Callback listeners are updated with success response");
        if (listeners != null) {
            for (ForgotPasswordCallback listener : listeners) {
                listener.onSuccess(input);
            }
            // Clearing after delivery keeps each callback to one outcome. A callback that throws
            // stops delivery, and the queue is then left uncleared.
            listeners.clear();
        }
    }

    @Override
    public void onError(Exception exception) {

        timber.log.Timber.e(exception, "Forgot password agent updated with exception");

        timber.log.Timber.e("Callback listeners are updated with exception");
        if (listeners != null) {
            for (ForgotPasswordCallback listener : listeners) {
                listener.onError(exception);
            }
            listeners.clear();
        }
    }

    /**
     * Works like the other handlers but passes an error code, message and description instead of
     * an exception.
     */
    @Override
    public void onError(int errorCode, String message, String errorDescription) {

        timber.log.Timber.d("Forgot password agent updated with error message: " + message);

        timber.log.Timber.d("Callback listeners are updated with error response");
        if (listeners != null) {
            for (ForgotPasswordCallback listener : listeners) {
                listener.onError(errorCode, message, errorDescription);
            }
            listeners.clear();
        }
    }

    @Override
    public void showForgotPasswordPageAccessToken(Context context, String datToken, String userId, Map<String, String> oAuthParams, ForgotPasswordCallback listener) throws ASDKException {
        // Checks context, parameters and listener in that order and throws a NULL_VALUE system
        // exception for the first one that is null.
        if (context == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
        }
        if (oAuthParams == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "oAuthParams are missing");
        }
        if (listener == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Callback listener is missing");
        }

        timber.log.Timber.d("Make an attempt to get DAT token");

        // The map is copied into a HashMap so any Map implementation can be sent as an extra.
        launchWebView(datToken, userId, context, false, new HashMap<>(oAuthParams));

        timber.log.Timber.d("Hold forgot password callback listener");
        listeners.add(listener);
    }

    @Override
    public void showForgotPasswordPageAuthCode(Context context, String datToken, String userId, Map<String, String> oAuthParams, ForgotPasswordCallback listener) throws ASDKException {
        if (context == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
        }
        if (oAuthParams == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "oAuthParams are missing");
        }
        if (listener == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Callback listener is missing");
        }

        timber.log.Timber.d("Make an attempt to get DAT token");

        // Differs from the access-token path only in passing true for auth-code mode.
        launchWebView(datToken, userId, context, true, new HashMap<>(oAuthParams));

        timber.log.Timber.d("Hold forgot password callback listener");
        listeners.add(listener);
    }
}
