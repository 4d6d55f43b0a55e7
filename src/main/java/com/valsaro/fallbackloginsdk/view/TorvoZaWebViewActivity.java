/*
 * Loads the fallback sign-in page in a WebView and turns the way it ends into at most one
 * LoginCallback result. onCreate builds the URL from the request extra, wires a cookie checker, a
 * progress client and a FallbackWebViewClient that reports back through PageCallbacks, then loads
 * the page with the sign-up headers. The callback sits in a static field set by newIntent;
 * takeListener clears it as it reads it, so only the first of success, page error, back press or
 * setup failure reaches the caller. Each path that delivers a result also finishes the activity.
 */
package com.valsaro.fallbackloginsdk.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.valsaro.TVision.R;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.fallbackloginsdk.model.TorvoZaAPIRequest;

import java.util.ArrayList;
import java.util.Map;

import app.auth.storage.AuthPreferences;
import app.auth.storage.SessionManager;
import app.iam.webauth.ProgressChromeClient;
import app.modules.torvoza.ui.FallbackWebHelper;
import auth.webview.RedirectUriResolver;
import app.signup.web.SignUpWebHelper;
import app.signup.web.SignUpWebViewClient;
import auth.webview.CookieChecker;
import timber.log.Timber;
import torvoza.callback.LoginCallback;
import torvoza.model.TorvoZaError;
import torvoza.webview.DefaultFallbackListener;
import torvoza.webview.FallbackWebViewClient;

/**
 * Hosts the fallback (web) sign-in page and hands its outcome (the token or code the page ends
 * with, its error, or the user leaving) to the callback given through newIntent.
 */
public class TorvoZaWebViewActivity extends AppCompatActivity {

    /**
     * Intent extra keys read in onCreate; the DAT token goes to the web client and the request
     * headers, and is used to parse an access-token response.
     */
    public static final String DAT_TOKEN = "datToken";
    public static final String EXTRA_API_REQUEST = "apiRequest";

    /** Static like the sign-up screen's: the callback of the last newIntent call gets the outcome, once. */
    private static LoginCallback listener;

    private FallbackWebHelper helper;
    private WebView webView;
    private ProgressBar progressBar;
    private CookieChecker cookieChecker;
    private TorvoZaAPIRequest request;
    private String datToken;
    private String pageSource;

    /**
     * Only stores the callback, so it must be called before the activity starts; the caller still
     * puts the request and DAT token extras on the returned intent.
     */
    public static Intent newIntent(Context context, LoginCallback callback) {
        listener = callback;
        return new Intent(context, TorvoZaWebViewActivity.class);
    }

    /**
     * Reads and clears in one step, so a later outcome finds null and is dropped instead of
     * reporting a second time.
     */
    private static LoginCallback takeListener() {
        LoginCallback callback = listener;
        listener = null;
        return callback;
    }

    /**
     * Logs the error, passes it to the callback if one is still pending, then closes the screen.
     */
    private void fail(Exception e) {
        Timber.e(e);
        LoginCallback callback = takeListener();
        if (callback != null) {
            callback.onError(e);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_torvoza_webview);
        setTitle(R.string.title_welcome);
        helper = ViewModelProviders.of(this).get(FallbackWebHelper.class);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.webview_progress_bar);
        request = getIntent().getParcelableExtra(EXTRA_API_REQUEST);
        datToken = getIntent().getStringExtra(DAT_TOKEN);
        // Any exception while building the URL, wiring the WebView or starting the load is
        // reported through fail, which ends the activity.
        try {
            String url = helper.buildFallbackURL(request);
            // Watches cookies of the page's host only, with a match-all name pattern; the callback
            // logs cookie names but never their values.
            cookieChecker = new CookieChecker(Uri.parse(url).getAuthority(), ".*", new CookieChecker.CookieCallback() {
                @Override
                public void cookieAdded(String name, String value) {
                    Timber.v("cookie added: " + name);
                }

                @Override
                public void cookieRemoved(String name) {
                    Timber.v("cookie removed: " + name);
                }
            });
            FallbackWebViewClient webViewClient = new FallbackWebViewClient(cookieChecker, new PageCallbacks(), getApplicationContext(), datToken);
            // The host lets the fallback listener store the page source, read the request's user
            // id and close this screen.
            helper.setUpWebView(webView, new DefaultFallbackListener(new DefaultFallbackListener.Host() {
                @Override
                public void setPageSource(String source) {
                    pageSource = source;
                }

                @Override
                public String getUserId() {
                    return request.getUserId();
                }

                @Override
                public void finish() {
                    TorvoZaWebViewActivity.this.finish();
                }
            }), new ProgressChromeClient(this::updateProgress), webViewClient, getResources().getConfiguration().orientation);

            Map<String, String> headers = new SignUpWebHelper().createSignUpHeaders(url, getApplicationContext(), datToken);
            // The cookie checker is told about the first URL here; PageCallbacks does the same for
            // each later page the web client reports.
            cookieChecker.beforeLoad(url);
            webView.loadUrl(url, headers);
            helper.log_loadUrl(url, headers);
            // Clears any redirect URI left from an earlier sign-in before resolving it again for
            // this URL.
            RedirectUriResolver.getInstance().clearRedirectUri();
            RedirectUriResolver.getInstance().getRedirectUriValue(url);
        } catch (Exception e) {
            fail(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with back is reported to the caller as the user-closed error, not as a silent
        // finish.
        fail(ExceptionHandler.getInstance().getCustomException(ExceptionCode.USER_CLOSED_UI, ExceptionCode.USER_CLOSED_UI.error_description));
    }

    public void updateProgress(int progress) {
        // Below 100 the bar shows; at 100 it becomes INVISIBLE, keeping its layout space instead
        // of collapsing as GONE would.
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.INVISIBLE);
        progressBar.setProgress(progress);
    }

    /**
     * Receives page events from FallbackWebViewClient and works on the activity's cookieChecker,
     * helper, request and datToken.
     */
    private class PageCallbacks implements SignUpWebViewClient.SignUpCallback {

        @Override
        public void beforePageLoad(String url) {
            cookieChecker.beforeLoad(url);
        }

        @Override
        public void afterPageLoad(String url) {
            cookieChecker.afterLoad(webView);
        }

        @Override
        public void loading(int percentDone) {
            updateProgress(percentDone);
        }

        @Override
        public void returnAuthorizationCode(String code) {
            // An empty code is ignored and the page stays open, so a later non-empty code can
            // still end the sign-in.
            if (code.isEmpty()) {
                return;
            }
            try {
                AuthPreferences preferences = new AuthPreferences(getApplicationContext());
                // helper.isAccessToken() decides whether the page returned an access token or an
                // auth code; only the access-token parse is given the DAT token.
                Response<?> response = helper.isAccessToken()
                        ? new Response<>(SessionManager.parseRasAccessTokenResponse(request.getUserId(), code, new ArrayList<>(), preferences, datToken))
                        : new Response<>(SessionManager.parseRasAuthCodeResponse(request.getUserId(), code, new ArrayList<>(), preferences));
                LoginCallback callback = takeListener();
                if (callback != null) {
                    callback.onSuccess(response);
                }
                finish();
            } catch (Exception e) {
                fail(e);
            }
        }

        @Override
        public void contactUsBrowser(String url) {
            try {
                // If no app can open the link, the failure is only logged; the sign-in page stays
                // open and no result is sent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        @Override
        public void onReceivedError(int errorCode, String description, String failingUrl) {
            // A description that parses as JSON becomes a TorvoZaError carrying the failing URL
            // and the token mode; if parsing throws or gives null, the raw description goes out as
            // the server-error exception instead.
            TorvoZaError error = null;
            try {
                error = TorvoZaError.fromJson(description);
            } catch (RuntimeException e) {
                Timber.d("error is not JSON: " + description);
            }
            if (error == null) {
                fail(ExceptionHandler.getInstance().getCustomException(ExceptionCode.TMO_ERROR_SERVER_ERROR, description));
                return;
            }
            error.setFailingUrl(failingUrl);
            error.setAccessToken(helper.isAccessToken());
            LoginCallback callback = takeListener();
            if (callback != null) {
                callback.onError(error);
            }
            finish();
        }
    }
}
