package auth.iam.sdk.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.valsaro.commonssdk.models.LoginState;

import app.iam.webauth.LoginStateHandler;
import auth.webview.IamWebViewClient;
import auth.webview.WebViewBridge;
import timber.log.Timber;

/**
 * The object the IAM web pages reach as "IAMAgent": it hands what the page reports (the user it
 * signs in, the signed-in session, its source, its end) to the screen that hosts the web view.
 */
public class IamAgentJsInterface implements WebViewBridge {

    /**
     * Implemented by the screen that hosts the web view.
     */
    public interface JsCallbacks {
        Context getCtx();

        IamWebViewClient getIAMWebViewClient();

        LoginStateHandler getLoginStateHandler();

        void setPageSource(String pageSource);

        void finish();
    }

    private final JsCallbacks callbacks;

    public IamAgentJsInterface(JsCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @JavascriptInterface
    @Override
    public void log(String message) {
        Timber.v("IAMAgent: " + message);
    }

    @JavascriptInterface
    @Override
    public void userIdentifierSubmitted(String userIdentifier) {
        callbacks.getLoginStateHandler().setUserIdentifier(userIdentifier);
    }

    @JavascriptInterface
    @Override
    public void pageWasLoaded(String title, String url, String heading) {
        Timber.d("IAMAgent page loaded: " + title + " " + url);
    }

    @JavascriptInterface
    @Override
    public void userLoggedIn(String userPayload) {
        callbacks.getLoginStateHandler().change(LoginState.LOGGED_IN);
    }

    @JavascriptInterface
    @Override
    public void updatePageSource(String pageSource) {
        callbacks.setPageSource(pageSource);
    }

    @JavascriptInterface
    @Override
    public String getPhoneNumber() {
        return callbacks.getLoginStateHandler().getUserIdentifier();
    }

    @JavascriptInterface
    @Override
    public void exit() {
        callbacks.finish();
    }
}
