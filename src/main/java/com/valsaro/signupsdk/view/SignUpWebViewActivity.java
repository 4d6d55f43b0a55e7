/*
 * Shows a sign-up page in a WebView and turns its outcome into a call on the static listener set
 * by newIntent, which must run before the activity starts. onCreate reads the SignUpAPIRequest and
 * token from the intent extras and lets the SignUpUrlSetup view model configure the WebView and
 * build the URL. loadSignUpUrl then loads that URL with extra headers while opening a REM session
 * action. WebViewCallback ends the flow on either an error or an authorization code; the code is
 * parsed into an auth code or access token response. Either way it completes the action, notifies
 * the listener and finishes. pendingFlags records back presses and leave hints so onPause can
 * report a user-closed UI.
 */
package com.valsaro.signupsdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProviders;

import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.signupsdk.model.SignUpAPIRequest;

import androidx.appcompat.app.AppCompatActivity;

import app.sdk.signup.R;
import app.signup.callback.SignUpCallback;
import app.signup.error.SignUpError;
import app.signup.ui.SignUpUrlSetup;
import app.signup.web.NoOpWebBridge;
import auth.webview.RedirectUriResolver;
import app.signup.web.SignUpChromeClient;
import app.signup.web.SignUpWebHelper;
import app.signup.web.SignUpWebViewClient;
import app.auth.storage.AuthPreferences;
import auth.webview.CookieChecker;
import app.auth.storage.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class SignUpWebViewActivity extends AppCompatActivity {

    public static final String DAT_TOKEN = "datToken";
    public static final String EXTRA_API_REQUEST = "apiRequest";
    public static final String SIGNUP_ACTION_NAME = "SignUp";

    /**
     * Separate bits, so both can be set at once: 0x01 | 0x02 gives 0x03.
     */
    private static int FLAG_USER_LEAVE = 0x01;
    private static int FLAG_BACK_PRESSED = 0x02;

    private SignUpUrlSetup viewModel;

    // Ui components
    private ProgressBar progressBar;
    private WebView webView;
    private int orientation = 0;

    // Feature controllers
    private NoOpWebBridge controller;
    private SignUpChromeClient progressListener;
    private SignUpWebViewClient webViewClient;
    private CookieChecker redirectHandler;

    // Data holders
    private SignUpAPIRequest signUpRequest;
    /**
     * Bitset of FLAG_* values. It is set by onBackPressed and onUserLeaveHint, loses the back bit
     * on in-page back navigation, and is reset to 0 once an authorization code is handled.
     */
    private int pendingFlags = 0;
    private String datToken;
    private String pageSource;

    // Observability
    private NetworkTime networkTime;
    /**
     * Opened by startActionBuilder; WebViewCallback adds the HTTP status before building it.
     * reportError opens one with an empty route if none exists yet.
     */
    private SessionAction.Builder actionBuilder;
    private AlertDialog errorDialog;

    // REM Observability
    private List<SessionAction> sessionActions = new ArrayList<>();

    // Utilities
    private NetworkUtils networkUtils;

    /**
     * Static, so it is shared by every instance; the latest newIntent call wins.
     */
    private static SignUpCallback listener;
    private AuthPreferences remReporter;

    /**
     * Sends a web_close action stamped with network time to the REM report in every case. The flag
     * decides only the local list: true empties it without keeping the close action, false appends
     * the action. networkTime must already be set.
     */
    private void recordWebClose(boolean webViewClosed) throws ASDKException {
        //record the web close as a session action
        SessionAction action = new SessionAction.Builder()
                .addExtraAction("actionName", "web_close")
                .addTimestamp("actionStartTime", networkTime.getCurrentTimeFromNetwork())
                .build();

        // A closed web view drops the collected actions, otherwise the close action is kept
        if (webViewClosed) {
            sessionActions.clear();
        } else {
            sessionActions.add(action);
        }
        GenerateRemReport.addSessionAction(SignUpWebViewActivity.this, action);
    }

    /**
     * Starts the API action but does not build it. The route is the loaded URL, or empty when
     * reportError has to create the action.
     */
    private void startActionBuilder(String route) throws ASDKException {
        actionBuilder = new SessionAction.Builder()
                .addExtraAction("actionName", SIGNUP_ACTION_NAME)
                .addExtraAction("apiRoute", route)
                .addExtraAction("apiProvider", "eui")
                .addTimestamp("apiStartTime", networkTime.getCurrentTimeFromNetwork());
    }

    /**
     * onCreate reads the request and token from the EXTRA_API_REQUEST and DAT_TOKEN extras, which
     * this Intent does not set.
     */
    public static Intent newIntent(Context context, SignUpCallback callback) {
        listener = callback;
        return new Intent(context, SignUpWebViewActivity.class);
    }

    /**
     * Bit test: with pendingFlags 0x02, hasFlag(FLAG_BACK_PRESSED) is true and
     * hasFlag(FLAG_USER_LEAVE) is false.
     */
    private boolean hasFlag(int flag) {
        return (flag & pendingFlags) != 0;
    }

    private void showProgress(int progress) {
        updateProgress(progress);
    }

    /**
     * The callback is notified first, so a failure in the REM part cannot stop it; such a failure,
     * including a missing networkTime, is caught and only logged. The action comes from the
     * existing or a new builder, and recordWebClose(true) then clears the collected actions.
     */
    private void reportError(Exception exception) {
        SignUpCallback callback = listener;
        if (callback != null) {
            callback.onError(exception);
        }

        try {
            Timber.d("REM webview close event captured");

            if (actionBuilder == null) {
                startActionBuilder("");
            }
            GenerateRemReport.handleCheckedException(actionBuilder, exception, networkTime.getCurrentTimeFromNetwork());
            GenerateRemReport.addSessionAction(getApplicationContext(), actionBuilder.build());
            recordWebClose(true);
        } catch (Exception e1) {
            Timber.e(e1, "REM exception :" + e1.getMessage());
        }
    }

    public boolean isNetworkAvailable() {
        return networkUtils.isNetworkAvailable();
    }

    public void loadSignUpUrl(String urlString) throws ASDKException {
        // Without a network only the dialog is shown: no action is started and the activity stays
        // open.
        if (!isNetworkAvailable()) {
            showDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.no_network_notice), SignUpWebViewActivity.this);
            return;
        }
        try {
            Map<String, String> headers = new SignUpWebHelper().createSignUpHeaders(
                    urlString, getApplicationContext(), datToken);

            // The cookie checker and the action start time are set up before loadUrl, so
            // apiStartTime is taken before the request begins.
            redirectHandler.beforeLoad(urlString);
            startActionBuilder(urlString);
            webView.loadUrl(urlString, headers);
            viewModel.logLoadUrl(urlString, headers);

            // The stored redirect URI is cleared before it is resolved again from this URL, so a
            // value from an earlier load is not reused.
            RedirectUriResolver.getInstance().clearRedirectUri();
            RedirectUriResolver.getInstance().getRedirectUriValue(urlString);

        } catch (Exception e) {
            Timber.e(e);
            reportError(e);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // onPause reads this flag as the activity is left and turns the exit into a USER_CLOSED_UI
        // error.
        pendingFlags |= FLAG_BACK_PRESSED;

        Timber.d("onBackPressed");
        sessionActions.clear(); //clear all the earlier web close events

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle inState) {
        // Window features must be requested before content is set, so this call precedes
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(inState);

        setContentView(R.layout.activity_sign_up_web_view);

        viewModel = ViewModelProviders.of(this).get(SignUpUrlSetup.class);
        networkUtils = NetworkUtils.getInstance(this);
        try {
            remReporter = new AuthPreferences(getApplicationContext());
        } catch (Exception e) {
            Timber.e(e);
        }

        // Retrieve UI elements
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.webview_progress_bar);

        // Check for incoming data
        Bundle args = getIntent().getExtras();
        // Without extras, signUpRequest and datToken stay null, and buildSignUpURL receives a null
        // request.
        if (args != null) {
            signUpRequest = args.getParcelable(EXTRA_API_REQUEST);
            datToken = args.getString(DAT_TOKEN);
        }

        // Setup listeners for react to user actions
        controller = new NoOpWebBridge(viewModel, new NoOpWebBridge.WebViewHost() {

            @Override
            public void finish() {
                finishAndRemoveTask();
            }

            @Override
            public Context getCtx() {
                return getApplicationContext();
            }

            @Override
            public void setPageSource(String page) {
                pageSource = page;
            }

            @Override
            public SignUpWebViewClient getSignUpWebViewClient() {
                return null;
            }
        });
        progressListener = new SignUpChromeClient(this::updateProgress);
        // Watches cookies for every URL, since the pattern is .*. Any removal clears all cookies.
        redirectHandler = new CookieChecker("SignUp WebView",
                ".*", new CookieChecker.CookieCallback() {
            @Override
            public void cookieAdded(String s, String s1) {
                // nothing
            }

            @Override
            public void cookieRemoved(String s) {
                redirectHandler.removeAllCookie();
            }
        });
        setTitle(R.string.title_welcome);
        // Page, progress, error and authorization code events from this client arrive in
        // WebViewCallback.
        webViewClient = new SignUpWebViewClient(
                redirectHandler, new WebViewCallback(), getApplicationContext(), datToken);

        orientation = getResources().getConfiguration().orientation;
        viewModel.setUpWebView(webView, controller, progressListener, webViewClient, orientation);
        try {
            // networkTime must be set before loadSignUpUrl, since startActionBuilder reads it. A
            // failure here is reported to the caller and the activity finishes.
            networkTime = NetworkTime.getInstance(getApplicationContext());
            String url = viewModel.buildSignUpURL(signUpRequest);

            loadSignUpUrl(url);
        } catch (ASDKException e) {
            Timber.e(e);
            reportError(e);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            // Going back inside the page clears the flag, so the next pause does not report the
            // user closing the UI.
            pendingFlags &= ~FLAG_BACK_PRESSED;
            Timber.d("onBackPressed");

            // With a request present, back moves through the page history and the key is consumed.
            // Otherwise the request is re-read from the extras and the key falls through to the
            // default handling.
            if (signUpRequest != null) {
                webView.goBack();
                return true;
            }

            Bundle args = getIntent().getExtras();
            if (args != null) {
                signUpRequest = args.getParcelable(EXTRA_API_REQUEST);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        Timber.d("Agent activity paused: " + hasFlag(FLAG_BACK_PRESSED)
                + "/" + hasFlag(FLAG_USER_LEAVE));

        // Only a pending back press ends the flow here; a leave hint alone is logged and nothing
        // more.
        if (hasFlag(FLAG_BACK_PRESSED)) {
            Timber.d("Cancelling ongoing API call");
            if (webView != null) {
                webView.stopLoading();
            }

            // Report the closed UI as an error
            try {
                // The exception is thrown and caught at once so that the handler's USER_CLOSED_UI
                // exception goes through the same reportError and finish path as other failures.
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.USER_CLOSED_UI,
                        ExceptionCode.USER_CLOSED_UI.error_description);
            } catch (Exception e) {
                Timber.d("onPause Current signup page, finish()");

                reportError(e);
                finish();
            }
        }

        super.onPause();
        Timber.d("onPause");
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Fetched again on each start. If the call fails it is only logged, and any earlier
            // instance is kept.
            networkTime = NetworkTime.getInstance(getApplicationContext());
        } catch (ASDKException e) {
            Timber.e(e);
        }
    }

    @Override
    public void onUserLeaveHint() {
        Timber.d("onUserLeaveHint");
        pendingFlags |= FLAG_USER_LEAVE;
        super.onUserLeaveHint();
    }

    public void setLoadingProgress(int progress) {
        updateProgress(progress);
    }

    /**
     * A dialog that cannot be cancelled, with one OK button. It is kept in errorDialog so
     * onDestroy can dismiss it if it is still showing.
     */
    public void showDialog(String title, String message, Activity context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.btn_ok), (dialog, which) -> dialog.dismiss());

        errorDialog = builder.create();
        errorDialog.show();
    }

    public void updateProgress(int progress) {
        // 0 shows the bar; the bar hides only when it already reads 100 and 100 arrives again.
        // Trace: 0 shows it, then 60, then 100 leaves it visible at 100, and a second 100 hides
        // it.
        if (progress == 0) {
            // Show the progress view
            progressBar.setVisibility(View.VISIBLE);
        } else if (progressBar.getProgress() == 100 && progress == 100) {
            // Hide the progress view
            progressBar.setVisibility(View.INVISIBLE);
        }
        progressBar.setProgress(progress);
    }

    public class WebViewCallback implements SignUpWebViewClient.SignUpCallback {

        @Override
        public void afterPageLoad(String pageUrl) {
            // Hands the loaded WebView to the cookie checker after each page.
            redirectHandler.afterLoad(webView);
        }

        @Override
        public void beforePageLoad(String url) {
            redirectHandler.beforeLoad(url);
        }

        @Override
        public void contactUsBrowser(String url) {
            try {
                // Passes the link to an external app. If none can open it, the error is logged and
                // the page stays.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);

            } catch (Exception e) {
                Timber.e("ActivityNotFoundException" + e.getMessage());
            }
        }

        @Override
        public void loading(int progress) {
            updateProgress(progress);
        }

        @Override
        public void onReceivedError(int errorCode, String description, String failingUrl) {
            // The description is parsed as JSON into the error, which then carries the failing URL
            // and the access-token mode.
            SignUpError error = SignUpError.fromJson(description);
            error.setFailingUrl(failingUrl);
            error.setAccessToken(RunTimeVariables.getInstance().isAccessToken());

            try {
                GenerateRemReport.getPrimaryAppParams().setSTATUS("failed");
                // an error code of -1 is reported as 500
                actionBuilder.addExtraAction("apiHttpStatus", errorCode == -1 ? "500" : String.valueOf(errorCode));
                // The request's OAuth parameters go into the response body as a JSON object. A
                // null signUpRequest or actionBuilder throws inside this try and skips only the
                // REM part.
                SessionAction action = GenerateRemReport.buildApiResponseBody(actionBuilder, description, new JSONObject(signUpRequest.getOauthParameters()).toString(), networkTime.getCurrentTimeFromNetwork());
                GenerateRemReport.addSessionAction(SignUpWebViewActivity.this, action);
                recordWebClose(true);
            } catch (Exception e1) {
                Timber.d(e1.getMessage());
            }

            SignUpWebViewActivity.listener.onError(error);
            finish();
        }

        @Override
        public void returnAuthorizationCode(String authCode) {

            UserInfo userinfo = null;
            try {
                userinfo = UserInfo.getInstance(getApplicationContext());
            } catch (Exception e) {
                Timber.e(e);
            }

            // Stays null; used only when UserInfo could not be loaded.
            String msisdn = null;
            if (!authCode.isEmpty()) {
                try {
                    GenerateRemReport.getPrimaryAppParams().setSTATUS("success");
                    actionBuilder.addExtraAction("apiHttpStatus", "200");
                    SessionAction action = GenerateRemReport.buildApiResponseBody(actionBuilder, authCode, new JSONObject(signUpRequest.getOauthParameters()).toString(), networkTime.getCurrentTimeFromNetwork());
                    sessionActions.add(action);
                    GenerateRemReport.addSessionAction(SignUpWebViewActivity.this, action);
                    recordWebClose(false);
                } catch (Exception e1) {
                    Timber.d(e1.getMessage());
                }

                // The view model's mode picks the result: an AuthCodeResponse, or in access-token
                // mode an AccessTokenResponse that also uses datToken. A parse failure goes to
                // onError instead.
                if (!viewModel.isAccessToken()) {
                    try {
                        AuthCodeResponse authCodeResponse = SessionManager.parseRasAuthCodeResponse(
                                ((userinfo != null ? userinfo.getMsisdn() : msisdn)), authCode, sessionActions, remReporter);
                        Response<AuthCodeResponse> response = new Response<>(authCodeResponse);
                        SignUpWebViewActivity.listener.onSuccess(response);
                    } catch (Exception e) {
                        Timber.e(e);
                        SignUpWebViewActivity.listener.onError(e);
                    }
                } else {
                    try {
                        AccessTokenResponse accessTokenResponse = SessionManager.parseRasAccessTokenResponse(
                                ((userinfo != null ? userinfo.getMsisdn() : msisdn)), authCode, sessionActions, remReporter, datToken);
                        Response<AccessTokenResponse> response = new Response<>(accessTokenResponse);
                        SignUpWebViewActivity.listener.onSuccess(response);
                    } catch (Exception e) {
                        SignUpWebViewActivity.listener.onError(e);
                        Timber.e(e);
                    }
                }
                // Clearing the flags keeps the onPause that follows finish from reporting a
                // user-closed UI.
                pendingFlags = 0;
                finish();
            }
        }
    }
}
