/*
 * Bridge the fallback sign-in page calls from JavaScript; each method carries @JavascriptInterface
 * so the page can reach it. Only exit, updatePageSource and getPhoneNumber reach the hosting
 * screen; the other methods only write debug lines.
 */
package torvoza.webview;

import android.webkit.JavascriptInterface;

import app.signup.web.SignUpWebBridge;
import timber.log.Timber;

/**
 * The object the fallback sign-in page reaches as "TorvoZaAgent".
 */
public class DefaultFallbackListener implements SignUpWebBridge {

    /**
     * Implemented by the screen that hosts the page.
     */
    public interface Host {
        void setPageSource(String source);

        /**
         * Handed to the page when it calls getPhoneNumber.
         */
        String getUserId();

        void finish();
    }

    private final Host host;

    public DefaultFallbackListener(Host host) {
        this.host = host;
    }

    @JavascriptInterface
    @Override
    public void pageWasLoaded(String pageName, String url, String pageType) {
        Timber.d("TorvoZaAgent page loaded: " + pageName + " " + url);
    }

    @JavascriptInterface
    @Override
    public void exit() {
        // Bridge calls arrive on a thread the WebView owns rather than the main thread, and
        // host.finish is called directly from there.
        host.finish();
    }

    @JavascriptInterface
    @Override
    public void updatePageSource(String pageSource) {
        host.setPageSource(pageSource);
    }

    @JavascriptInterface
    @Override
    public String getPhoneNumber() {
        return host.getUserId();
    }

    @JavascriptInterface
    @Override
    public void userIdentifierSubmitted(String username) {
        // Only the event is logged, never the username.
        Timber.d("TorvoZaAgent user submitted");
    }

    @JavascriptInterface
    @Override
    public void log(String message) {
        Timber.v("TorvoZaAgent: " + message);
    }

    @JavascriptInterface
    @Override
    public void userLoggedIn(String username) {
        // As on submission, the username is left out of the log line.
        Timber.d("TorvoZaAgent user signed in");
    }
}
