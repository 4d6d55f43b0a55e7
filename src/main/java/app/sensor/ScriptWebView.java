/*
 * Runs the config's kernel script in a web view built on the main thread, with the bridge exposed
 * to it under BRIDGE_NAME. A future reports whether a page finished loading. The constructor only
 * posts the setup, so webView stays null until the main looper runs it.
 */
package app.sensor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import app.bridge.JsBridge;

/**
 * The web view that runs the config's script (kernel) with the JavaScript bridge added; its
 * future says whether the script page loaded.
 */
public class ScriptWebView {

    public static final String BRIDGE_NAME = "SdkBridge";

    public static class LoadResult {
        public final boolean loaded;

        public LoadResult(boolean loaded) {
            this.loaded = loaded;
        }
    }

    private final CompletableFuture<LoadResult> loadFuture = new CompletableFuture<>();
    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public ScriptWebView(final Context context, final String kernel, final JsBridge bridge) {
        new Handler(Looper.getMainLooper()).post(() -> {
            webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(bridge, BRIDGE_NAME);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // A completed future ignores later calls, so a second page finish keeps the
                    // first result.
                    loadFuture.complete(new LoadResult(true));
                }
            });
            // A null kernel completes the future with false at once, and no page is loaded.
            if (kernel == null) {
                loadFuture.complete(new LoadResult(false));
            } else {
                webView.loadDataWithBaseURL(null, "<script>" + kernel + "</script>", "text/html", "utf-8", null);
            }
        });
    }

    public Future<LoadResult> getLoadFuture() {
        return loadFuture;
    }

    /**
     * This is null until the posted setup has run.
     */
    public WebView getWebView() {
        return webView;
    }
}
