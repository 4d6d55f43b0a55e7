/*
 * Starts the fallback web sign-in activity through a lazily created singleton. Both public entry
 * points run the same launch path, which checks its inputs in order and throws an ASDKException at
 * the first missing one: context, the request or its OAuth parameters, the callback, then an
 * installed web view. Only when all checks pass does it build the activity's intent around the
 * callback, add the request and token, and start the activity.
 */
package torvoza;

import android.content.Context;
import android.content.Intent;

import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.fallbackloginsdk.model.TorvoZaAPIRequest;
import com.valsaro.fallbackloginsdk.view.TorvoZaWebViewActivity;

import torvoza.callback.LoginCallback;

/**
 * Opens the fallback (web) sign-in page for an access token or an auth code; the page's outcome
 * reaches the given callback.
 */
public class TorvoZaLauncherImpl {

    private static TorvoZaLauncherImpl instance;

    private TorvoZaLauncherImpl() {
    }

    /**
     * synchronized so that two first calls on different threads still share a single instance.
     */
    public static synchronized TorvoZaLauncherImpl getInstance() {
        if (instance == null) {
            instance = new TorvoZaLauncherImpl();
        }
        return instance;
    }

    public void showAccessTokenTorvoZa(Context context, String datToken, TorvoZaAPIRequest request, LoginCallback callback) throws ASDKException {
        launchWebView(context, datToken, request, callback);
    }

    public void showAuthCodeTorvoZa(Context context, String datToken, TorvoZaAPIRequest request, LoginCallback callback) throws ASDKException {
        // The access-token and auth-code paths differ only in the request they pass; the launch
        // treats both alike.
        launchWebView(context, datToken, request, callback);
    }

    private void launchWebView(Context context, String datToken, TorvoZaAPIRequest request, LoginCallback callback) throws ASDKException {
        if (context == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
        }
        if (request == null || request.getOauthParameters() == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "oAuthParams are missing");
        }
        if (callback == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Callback listener is missing");
        }
        // A missing web view is reported as a custom exception with NO_WEB_VIEW, unlike the
        // null-value system exceptions above.
        if (DeviceUtils.isWebviewToolkitNotInstalled(context)) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_WEB_VIEW, "webview not installed");
        }
        Intent intent = TorvoZaWebViewActivity.newIntent(context, callback);
        intent.putExtra(TorvoZaWebViewActivity.EXTRA_API_REQUEST, request);
        // datToken is not checked, so it may go into the intent as null.
        intent.putExtra(TorvoZaWebViewActivity.DAT_TOKEN, datToken);
        context.startActivity(intent);
    }
}
