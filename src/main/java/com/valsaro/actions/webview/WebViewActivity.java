/*
 * Builds an actions URL from intent extras, loads it in a WebView with IAM request headers, and
 * reports the outcome (an authorization code, an error or an exception) through ActionsViewModel
 * before ending the task. onCreate runs initComponents and then loadActionsFromIntent, which calls
 * startWebViewUrl, which calls setupWebView before loading. A CookieChecker copies cookie changes
 * into the shared login state, and WebViewClientCallbacks receives page events from
 * IamWebViewClient. The canExit flag and the exitFlags bits decide when BACK is honoured and when
 * onPause reports that the user closed the UI.
 */
package com.valsaro.actions.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.valsaro.commonssdk.models.LoginState;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import app.iam.agent.R;
import app.actions.ActionsViewModel;
import auth.webview.CookieChecker;
import app.iam.webauth.IamWebAgent;
import auth.webview.IamWebViewClient;
import auth.webview.RedirectUriResolver;
import app.iam.webauth.LoginStateHandler;
import app.iam.webauth.ProgressChromeClient;
import auth.iam.sdk.webview.IamAgentJsInterface;
import app.iam.webauth.WebSessionManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends AppCompatActivity  {

    /**
     * Intent extra keys read in loadActionsFromIntent: ACTIONS names the action list string, and
     * OAUTH_PARAMS names a serialized HashMap of String to String.
     */
    public static final String ACTIONS = "actions";
    public static final String OAUTH_PARAMS = "oAuthParams";
    public static final String DAT_TOKEN = "dat_token";
    public static final String KEY_USERID = "user_id";
    public static final String IS_BIO_FLOW = "isBioFlow";

    private IamWebAgent iamHelper;
    public NetworkUtils networkUtils;
    public WebView webView;
    public IamAgentJsInterface jsInterface;
    public IamWebViewClient webViewClient;
    public CookieChecker cookieWatcher;
    public String pageSource, datToken;
    public WebSessionManager authSession;
    /**
     * The method reference sends every progress report from the chrome client to updateProgress,
     * which uses progressBar; setupWebView is what assigns progressBar.
     */
    public ProgressChromeClient chromeClient = new ProgressChromeClient(this::updateProgress);
    public ProgressBar progressBar;
    private AlertDialog dialog ;
    public boolean isBioFlow;

    /**
     * Headers laid over the IAM headers for the next load only; startWebViewUrl clears the map
     * after each load.
     */
    public Map<String, String> extraHeaders;
    /**
     * Last known orientation. It stays 0 until setupWebView reads the configuration, and
     * onConfigurationChanged updates it.
     */
    public int orientation = 0;
    public ActionsViewModel viewModel;

    // bits of exitFlags
    public int exitFlags = 0;
    /**
     * Each flag is its own bit: USER_LEAVE_FLAG is 1 and BACK_PRESSED_FLAG is 2. With both set,
     * exitFlags is 3, and hasFlag tests one bit with a bitwise AND.
     */
    public static int USER_LEAVE_FLAG = 1 << 0;
    public static int BACK_PRESSED_FLAG = 1 << 1;
    /**
     * Set in loadActionsFromIntent by either the bio or the regular URL builder.
     */
    public String actionsUrl ;

    private String userId;

    public static final String TAG = "Actions Activity ";

    /**
     * Gives the inner callbacks a route to returnError, which reports through the view model and
     * ends the task.
     */
    public static void forwardError(WebViewActivity that, int errorCode, String description, String failingUrl) {
        that.returnError(errorCode, description, failingUrl);
    }

    /**
     * One-shot flags for the current instance; onDestroy resets all three. canExit also serves as
     * the after-load flag, so the first completed page load or a failure path unlocks BACK.
     */
    private boolean beforeLoadSent = false;
    private boolean canExit = false; // do not allow exit before this is true;
    private boolean stopEventSent = false;

    public static boolean isBeforeLoadSent(WebViewActivity that) {
        return that.beforeLoadSent;
    }

    /**
     * The setters return the value they assign.
     */
    public static boolean setBeforeLoadSent(WebViewActivity that, boolean value) {
        return that.beforeLoadSent = value;
    }
    /**
     * Reads canExit, so the after-load state and permission to leave are one field.
     */
    public static boolean isAfterLoadSent(WebViewActivity that) {
        return that.canExit;
    }

    public static boolean setAfterLoadSent(WebViewActivity that, boolean value) {
        return that.canExit = value;
    }

    /**
     * The order matters here: the view model must exist first, because its host URL feeds
     * authSession and cookieWatcher. webViewClient needs cookieWatcher, and the JS callbacks
     * return whatever webViewClient field is current when they are called.
     */
    private void initComponents() throws ASDKException {
        Timber.d(TAG+"Found webview UI element");
        webView = findViewById(R.id.webView);

        Timber.d(TAG+"Created WebViewModel instance");
        viewModel = ViewModelProviders.of(this).get(ActionsViewModel.class);

        networkUtils = NetworkUtils.getInstance(getApplicationContext());
        extraHeaders = new HashMap<>();

        iamHelper = IamWebAgent.getInstance(getApplicationContext());


        Timber.d(TAG + "Created IAMAgentStateHolder & CookieWatcher instances");
        authSession = WebSessionManager.getInstance(getApplicationContext(), viewModel.getWebViewHostUrl());
        // Every added or removed cookie is mirrored into the login state's authentication cookie
        // map. Removing IAM_SESSION_ID also moves the state to LOGGED_OUT.
        cookieWatcher = new CookieChecker(viewModel.getWebViewHostUrl(), ".*", new CookieChecker.CookieCallback() {
            @Override
            public void cookieAdded(String name, String value) {
                Timber.v("cookie added: " + name);
                getLoginState().getAuthenticationCookies().put(name, value);
            }

            @Override
            public void cookieRemoved(String name) {
                Timber.v("cookie removed: " + name);
                getLoginState().getAuthenticationCookies().remove(name);

                if ("IAM_SESSION_ID".equals(name)) {
                    getLoginState().change(LoginState.LOGGED_OUT);
                }
            }
        });

        Timber.d(TAG+"Created IAMWebViewClient instance");
        // The DAT token extra is handed to the client here, and loadActionsFromIntent stores it
        // separately in datToken.
        webViewClient = new IamWebViewClient(this, cookieWatcher, new WebViewClientCallbacks(), getIntent().getStringExtra(DAT_TOKEN));

        Timber.d(TAG + "Created IAMAgentJsInterfaceImpl instance");
        jsInterface = new IamAgentJsInterface(new IamAgentJsInterface.JsCallbacks() {
            @Override
            public Context getCtx() {
                Timber.d(TAG + " getCtx method called");
                return getApplicationContext();
            }

            @Override
            public IamWebViewClient getIAMWebViewClient() {
                Timber.d(TAG + " getIAMWebViewClient method called");
                return webViewClient;
            }

            @Override
            public LoginStateHandler getLoginStateHandler() {
                Timber.d(TAG + " getLoginStateHandler method called");
                return getLoginState();
            }

            @Override
            public void setPageSource(String pageSource) {
                Timber.d(TAG + " setPageSource method called");
                WebViewActivity.this.pageSource = pageSource;
            }

            @Override
            public void finish() {
                Timber.d("jsInterface.finish()");
                // Called from page script, this ends the whole task without reporting any result
                // through the view model.
                WebViewActivity.this.finishAndRemoveTask();
            }
        });
    }

    private boolean hasFlag(int flag) {
        return (flag & exitFlags) != 0;
    }

    private void reportProgress(int percent) {
        updateProgress(percent);
    }

    /**
     * Each missing extra goes to handleCustomException. If that throws an ASDKException, the catch
     * below sets canExit and returns the exception, which finishes the task. Otherwise the URL is
     * built and loading starts.
     */
    private void loadActionsFromIntent() throws ASDKException {
        this.isBioFlow = getIntent().getBooleanExtra(IS_BIO_FLOW,false);
        this.datToken = getIntent().getStringExtra(DAT_TOKEN);
        if(viewModel!=null)
            this.viewModel.setDatToken(this.datToken);
        Timber.d(TAG+"Is Bio server action flow: "+isBioFlow);
        this.userId = getIntent().getStringExtra(KEY_USERID);
        // A null extra gives a null map, which the first check below reports as missing.
        HashMap<String, String> oauthParams = (HashMap<String, String>) getIntent().getSerializableExtra(OAUTH_PARAMS);
        String actionList = getIntent().getStringExtra(ACTIONS);


        try {
            if (oauthParams == null)
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NULL_VALUE, "OauthParams are missing");

            // An empty token counts as missing, the same as a null one.
            if (this.datToken==null || TextUtils.isEmpty(datToken))
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NULL_VALUE, "Dat token is missing");
            if (actionList == null || TextUtils.isEmpty(actionList))
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NULL_VALUE, "Actions are missing");
            Timber.d(TAG+" Attempt to find actions url");
            // The bio flag only chooses which view-model builder is used; both take the same
            // action list, OAuth map and user id.
            if (isBioFlow) {
                actionsUrl = viewModel.getBioServerActionsUrl(actionList, oauthParams,userId);
            } else {
                actionsUrl = viewModel.getServerActionsUrl(actionList, oauthParams,userId);
            }
            Timber.d(TAG+" Actions url: "+ actionsUrl);

            startWebViewUrl(actionsUrl);
        } catch (ASDKException e) {
            Timber.e(TAG+" Unable to build actions url "+e);
            // Lets BACK work if the activity is still showing while the error is returned.
            this.canExit = true;
            returnException(e);
        }
    }

    /**
     * Prints the URL and then each header as key=value at verbose level. Nothing is printed for
     * headers when the map is empty.
     */
    public static void logUrlAndHeaders(String aUrl, Map<String, String> aExtraHeaders) {
        Timber.v(TAG+"URL:" + aUrl);
        if (aExtraHeaders.size() > 0) {
            Timber.v("Additional headers");
            for (Map.Entry<String, String> entry : aExtraHeaders.entrySet()) {
                Timber.v(entry.getKey() + "=" + entry.getValue());
            }
        }
    }

    private void returnError(int code, String desc, String url) {
        // Both return paths hand the result to the view model before finishAndRemoveTask, so the
        // caller receives it before the task closes.
        this.viewModel.returnError(code, desc, url);
        Timber.d(TAG+"returnError, finish()");
        finishAndRemoveTask();
    }

    private void returnException(Exception e) throws ASDKException {
        this.viewModel.returnError(e);
        Timber.d(TAG+"returnException, finish()");
        finishAndRemoveTask();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupWebView() throws ASDKException {
        Timber.d("Setup webview method started");
        CookieSyncManager.getInstance().sync();
        setTitle(R.string.title_welcome);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.webview_progress_bar);

        RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
        // The flag is reset before the clearing, so each setClearCache(true) gives exactly one
        // wipe. onDestroy sets both flags, so the next instance clears the WebView cache and, if
        // cookie deletion is set, all cookies. Cookie-removal failures go to
        // handleSystemException.
        if (runTimeVariables.isClearCache()) {
            runTimeVariables.setClearCache(false);
            webView.clearCache(true);
            try {
                if (RunTimeVariables.getInstance().isShouldDeleteCookies()) {
                    CookieManager mCookies = CookieManager.getInstance();
                    //Clear Cookies
                    mCookies.removeAllCookie();
                }
            } catch (Exception e) {
                Timber.v(e.getMessage());
                ExceptionHandler.getInstance().handleSystemException(e, e.getMessage());
            }

        }


        // File access and password saving are off. JavaScript is on, which the IAMAgent interface
        // and the injected orientation calls need. Script cannot open windows automatically.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        // Wide viewport with overview mode fits the page to the screen width. Pinch zoom works,
        // but the on-screen zoom buttons are hidden.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Pages loaded here can call the IamAgentJsInterface callbacks under the name "IAMAgent". Its
        // finish() ends the whole task.
        webView.addJavascriptInterface(jsInterface, "IAMAgent");

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        this.orientation = getResources().getConfiguration().orientation;

        // Portrait sends nothing at start. In any other orientation a call is queued to run after
        // load; for example, landscape queues orientationChanged('LANDSCAPE').
        if (this.orientation != Configuration.ORIENTATION_PORTRAIT) {
            String name = orientationName(this.orientation);
            webViewClient.addOnLoadJSCall("javascript:if (IAMCallbacks) IAMCallbacks.orientationChanged('" + name + "')");
        }
    }

    /**
     * Delegates to authSession, so it needs initComponents to have run.
     */
    public LoginStateHandler getLoginState() {
        return authSession.getLoginState();
    }


    public void showProgress(int percent) {
        updateProgress(percent);
    }

    public boolean isNetworkAvailable() {
        // Check Network Status
        Timber.d(TAG+"Checks network availability");
        return networkUtils.isNetworkAvailable();
    }

    /**
     * The dialog cannot be cancelled. OK dismisses it and opens system settings. It is kept in a
     * field so onDestroy can dismiss it if it is still showing.
     */
    public void showNetworkDialog(String title, String message, final Activity activity) {
        // no network connectivity; show a dialog and then return to the caller.

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(R.string.btn_ok),
                (dialog, whichButton) -> {
                    dialog.dismiss();
                    // open the system settings
                    activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 0 shows the bar. The bar is hidden only when it already shows 100 and another 100 arrives.
     * For example, 40 then 100 leaves it visible at 100, and a further 100 hides it. Any other
     * value only sets the progress.
     */
    public void updateProgress(int percent) {
        Timber.v("" + percent);

        if (percent == 0) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
        } else {
            if ((progressBar.getProgress() == 100)&&percent == 100) {
                progressBar.setVisibility(ProgressBar.INVISIBLE);
            }
        }
        progressBar.setProgress(percent);
    }



    @Override
    public void onBackPressed() {
        // The flag is set before the canExit check, so even an ignored BACK is seen by the next
        // onPause.
        exitFlags |= BACK_PRESSED_FLAG;
        Timber.d(TAG+"onBackPressed");

        // If user hits BACK before exit is allowed, ignore the key.
        if (!this.canExit) return;

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Timber.d(TAG+"configuration changed");
        // Fires only on a real orientation change. Unlike the start-up case, the script runs right
        // away through iamHelper instead of being queued for page load.
        if (newConfig.orientation != this.orientation) {
            this.orientation = newConfig.orientation;
            iamHelper.executeJavascript(webView, "IAMCallbacks.orientationChanged('" + orientationName(newConfig.orientation) + "')",new String[]{"IAMCallbacks"});
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);


        super.onCreate(savedInstanceState);
        Timber.d(TAG+"Xml attached");
        this.setContentView(R.layout.activity_web_view);
        // An ASDKException from either step is only logged here, and the activity stays open.
        try {
            initComponents();
            loadActionsFromIntent();
        } catch (ASDKException ex) {
            Timber.e(ex.getMessage());
        }

    }

    @Override
    public void onDestroy() {

        // Makes the next setupWebView wipe the cache and cookies.
        RunTimeVariables.getInstance().setClearCache(true);
        RunTimeVariables.getInstance().setShouldDeleteCookies(true);
        if (this.dialog != null && dialog.isShowing())
            dialog.dismiss();

        this.stopEventSent = false;
        this.canExit = false;
        this.beforeLoadSent = false;

        // authSession can be null if initComponents failed before assigning it.
        if (this.authSession != null) this.authSession.destroy();
        this.iamHelper.destroy();

        Timber.d(TAG+"onDestroy");

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK with web history is handled here; otherwise the key goes on to the default
        // handling, which leads to onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {

            // BACK with web history only navigates the page back, and clears
            // BACK_PRESSED_FLAG so the next onPause does not treat it as closing the UI.
            exitFlags &= ~BACK_PRESSED_FLAG;
            Timber.d(TAG+"onBackPressed");
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        Timber.d(TAG+"Agent activity paused: " + hasFlag(BACK_PRESSED_FLAG) + "/" + hasFlag(USER_LEAVE_FLAG));

        // Set by BACK in onBackPressed (a BACK consumed by web history in onKeyDown clears it),
        // and kept until onResume clears it.
        if (hasFlag(BACK_PRESSED_FLAG)) {

            // After BACK was pressed, stop any ongoing loading.
            Timber.d(TAG+"Cancelling ongoing API call");
            // Stops any loading page before the user-closed-UI exception is raised; if that call
            // throws, the error goes to the view model and the activity finishes.
            if (webView != null) webView.stopLoading();

            try {
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.USER_CLOSED_UI, ExceptionCode.USER_CLOSED_UI.error_description);
            } catch (Exception e) {
                this.viewModel.returnError(e);
                Timber.d("onReceivedError, finish()");
                finish();
            }
        }

        super.onPause();
        Timber.d(TAG+"onPause");
    }
    @Override
    public void onResume() {
        // exitFlags is cleared only when no page URL is loaded yet. With a loaded page the flags
        // are kept and the resume is logged as a return from the lock screen.
        if (webView == null || webView.getUrl() == null) {
            this.exitFlags = 0;
        } else {
            Timber.d(TAG+"resuming from lock screen");
        }
        super.onResume();
        Timber.d(TAG+"onResume");
    }
    @Override
    public void onStop() {
        super.onStop();
        Timber.d(TAG+"onStop");
        // Logs once per instance; onDestroy resets stopEventSent.
        if (!this.stopEventSent) {
            Timber.e(TAG+"Analytics Event Triggered for view stop");
            this.stopEventSent = true;
        }
    }


    @Override
    public void onUserLeaveHint() {
        Timber.d(TAG+"onUserLeaveHint");
        // This bit is only logged in onPause and never triggers the user-closed report.
        exitFlags |= USER_LEAVE_FLAG;
        super.onUserLeaveHint();
    }

    /**
     * Replaces the view model assigned in initComponents.
     */
    public void setTestViewModel(ActionsViewModel testViewModel) {
        this.viewModel = testViewModel;
    }

    /**
     * Any value other than portrait or landscape, for example ORIENTATION_UNDEFINED (0), gives
     * "UNDEFINED".
     */
    public String orientationName(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return "PORTRAIT";
            case Configuration.ORIENTATION_LANDSCAPE:
                return "LANDSCAPE";
            default:
                return "UNDEFINED";
        }
    }


    public void startWebViewUrl(String url) throws ASDKException {
        Timber.d(TAG+" Start loading " + url);

        // With no network, the dialog is shown and canExit is set so BACK works. It returns before
        // setupWebView, so the WebView gets no clients or settings.
        if (!isNetworkAvailable()) {
            Timber.d(TAG+"No internet");

            showNetworkDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.no_network_notice), this);
            this.canExit = true;
            return;
        }

        Timber.d(TAG+"Setup webview");
        setupWebView();
        Timber.d(TAG+"Call cookie watcher beforLoadUrl");


        // Runs after setupWebView and before loadUrl, so the cookie watcher sees the URL before
        // the first request.
        cookieWatcher.beforeLoad(url);

        Timber.d(TAG+"------ started WebView flow ------");

        try {

            Map<String, String> iamHeaders = iamHelper.createIAMHeadersMap(url,datToken);

            // putAll runs after the IAM headers are built, so an extra header with the same name
            // replaces the IAM value.
            iamHeaders.putAll(extraHeaders);

            webView.loadUrl(url, iamHeaders);

            logUrlAndHeaders(url, iamHeaders);

            // The resolver is cleared and then recomputed for this URL. Clearing extraHeaders
            // afterwards limits them to this one load.
            RedirectUriResolver.getInstance().clearRedirectUri();
            RedirectUriResolver.getInstance().getRedirectUriValue(url);
            extraHeaders.clear();
        } catch (Exception e)
        {
            Timber.e(e, TAG+"AgentException :", e.getMessage());
            // Any failure here, including one from building headers or loading, is returned as an
            // exception and ends the task.
            returnException(e);
        }
    }

    /**
     * Receives page events from IamWebViewClient and turns them into results, progress and cookie
     * checks on the enclosing activity.
     */
    public class WebViewClientCallbacks implements IamWebViewClient.IamWebViewCallback {
        @Override
        public void beforePageLoad(String url) {

            // The analytics log happens once per instance, but the cookie watcher is told about
            // every page load.
            if (!isBeforeLoadSent(WebViewActivity.this)) {
                Timber.e(TAG+"Analytics Event Triggered for before page load");
                setBeforeLoadSent(WebViewActivity.this, true);
            }
            cookieWatcher.beforeLoad(url);

        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void returnAuthorizationCode(String code) {

            // An empty code is ignored and the page stays open. A non-empty code is returned as
            // success and ends the task.
            if(! code.isEmpty()) {
                viewModel.returnSuccess(code);
                Timber.d("onReceivedSuccess, finish()");
                finishAndRemoveTask();
            }
        }

        @Override
        public void afterPageLoad(@NonNull String url) {

            // Cookies are rescanned after every load. The first completed load also sets canExit,
            // which lets BACK close the activity.
            cookieWatcher.afterLoad(webView);
            if (!isAfterLoadSent(WebViewActivity.this)) {
                Timber.d(TAG+"Analytics Event Triggered for After page load");
                setAfterLoadSent(WebViewActivity.this, true);
            }
        }
        @Override
        public void loading(int percent) {
            updateProgress(percent);
        }

        @Override
        public void contactUsBrowser(String url) throws ASDKException {
            try {
                // Opens the URL in an external app. A failure such as no app to handle it goes to
                // handleSystemException.
                Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(callIntent);
            }catch(Exception e){
                Timber.e(TAG+"ActivityNotFoundException", e.getMessage());
                ExceptionHandler.getInstance().handleSystemException(e, "ActivityNotFoundException");
            }
        }
        @Override
        public Context getApplicationCtx() {
            return getApplicationContext();
        }

        @Override
        public void onReceivedError(int errorCode, String description, String failingUrl) {
            Timber.e(TAG+"Server error errorCode = " + errorCode + ", description = " + description);
            // Any WebView error ends the task through returnError, with the code, description and
            // failing URL.
            forwardError(WebViewActivity.this, errorCode, description, failingUrl);
        }
    }
}
