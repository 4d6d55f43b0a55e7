/*
 * Passes WebView page-load progress to a listener given at construction, and logs each JavaScript
 * console message at verbose level with its source, line and level.
 */
package auth.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewChromeClient extends WebChromeClient {
    public interface LoadingListener {
        void loading(int progress);
    }

    public LoadingListener loadingListener;

    public WebViewChromeClient(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage msg) {
        timber.log.Timber.v("JS CONSOLE: " + msg.sourceId() + "@" + msg.lineNumber() + ": " + msg.messageLevel() + ": " + msg.message());
        return super.onConsoleMessage(msg);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The listener is called without a null check, so it must be non-null; progress (0 to 100)
        // is passed on unchanged.
        loadingListener.loading(newProgress);
    }
}
