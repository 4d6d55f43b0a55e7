/*
 * Hosts a WebView that shows a forgot-password page and reports its outcome to a
 * ForgotPasswordViewModel. The flow runs onCreate, then initComponents, login, startWebViewUrl and
 * setupWebView, building the page URL from intent extras and loading it with headers from
 * IamWebAgent. WebClientCallbacks relays page events: cookie changes are mirrored into the shared
 * WebViewSession login state, and errors or an authorization code go to the view model before the
 * activity finishes. A pendingFlags bitmask records back presses and leave hints so onPause can
 * report a user-closed error. The pageLoaded field decides whether the system back press may close
 * the screen.
 */
package com.valsaro.forgotpassword.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.valsaro.commonssdk.models.LoginState;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import auth.iam.sdk.R;
import app.forgotpassword.ForgotPasswordViewModel;
import auth.webview.CookieChecker;
import auth.iam.sdk.webview.IamAgentJsInterface;
import app.iam.webauth.IamWebAgent;
import auth.webview.IamWebViewClient;
import app.iam.webauth.LoginStateHandler;
import auth.webview.RedirectUriResolver;
import auth.webview.SdkPreferenceStore;
import auth.webview.WebViewChromeClient;
import auth.webview.WebViewSession;

import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {

  public static final String TAG = "ForgotPassword Activity ";
  /**
   * Intent extra keys read in initComponents and login; OAUTH_PARAMS must hold a serializable
   * HashMap<String, String> or login reports a NULL_VALUE error.
   */
  public static final String DAT_TOKEN = "dat_token";
  public static final String USER_ID = "user_id";
  public static final String IS_AUTH_CODE = "isAuthCode";
  public static final String OAUTH_PARAMS = "oAuthParams";
  /**
   * Set from the DAT_TOKEN extra in initComponents, then passed to the view model and to
   * createIAMHeadersMap on each load.
   */
  public String datToken;
  private IamWebAgent agentStateHolder;
  public IamAgentJsInterface jsInterface;
  public boolean isAuthCodeFlow;
  public WebView webView;
  public CookieChecker cookieWatcher;
  public IamWebViewClient iamWebViewClient;
  public NetworkUtils networkUtils;
  /**
   * Starts undefined and is set in setupWebView, so onConfigurationChanged notifies the page only
   * when the orientation really differs.
   */
  public int orientation = Configuration.ORIENTATION_UNDEFINED;
  public WebViewSession loginStateHolder;
  private AlertDialog alertDialog;
  public String forgotPasswordUrl;
  public String pageSource;
  public ProgressBar progressBar;
  /**
   * Merged into the request headers in startWebViewUrl and cleared after a successful load, so
   * each entry applies to one load only.
   */
  public Map<String, String> additionalHeaders;
  /**
   * Bitmask of userLeaveFlag and backPressedFlag; for example 3 means both were seen. It is reset
   * to 0 on success and on a resume with no page loaded.
   */
  public int pendingFlags = 0;
  // Bits recorded in pendingFlags
  public static int userLeaveFlag = 1;
  /**
   * A separate bit from userLeaveFlag, so the two can be set and cleared independently with | and
   * & ~.
   */
  public static int backPressedFlag = 2;
  /**
   * One-shot guards. pageLoaded also gates onBackPressed and is reset in onDestroy.
   */
  private boolean beforeLoadReported;
  private boolean pageLoaded;
  public ForgotPasswordViewModel viewModel;

  private boolean viewStopReported = false;

  /**
   * Created as a field initializer, but updateProgress touches progressBar, which is only assigned
   * in setupWebView.
   */
  public WebViewChromeClient webChromeClient = new WebViewChromeClient(new WebViewChromeClient.LoadingListener() {
    @Override
    public void loading(int progress) {
      updateProgress(progress);
    }
  });

  /**
   * Returns the statusCode from a JSON error body, or 0 if the text is not JSON, lacks the key or
   * holds a non-numeric value. onReceivedError treats 0 as no code.
   */
  private int parseStatusCode(String data) {
    try {
      JSONObject err = new JSONObject(data);
      if (err.has("statusCode")) {
        return err.getInt("statusCode");
      }
    } catch (JSONException e) {
      Timber.e(e, "%s : unexpected JSON can't be parsed");
    }
    return 0;
  }

  /**
   * Returns the trimmed error_description when it is present and non-empty, otherwise the
   * untouched input. For example, {"error_description":"  "} yields the whole JSON string.
   */
  private String parseErrorDescription(String data) {
    try {
      JSONObject err = new JSONObject(data);
      if (err.has("error_description")) {
        String errDescription = err.getString("error_description").trim();
        if(!errDescription.isEmpty()) {
          return errDescription;
        }
      }
    } catch (JSONException e) {
      Timber.e(e, "%s : unexpected JSON can't be parsed");
    }
    return data;
  }

  /**
   * For example, with pendingFlags 3, hasFlag(2) computes 3 & 2 = 2, which is non-zero, so it
   * returns true.
   */
  private boolean hasFlag(int flag) {
    return (flag&this.pendingFlags) != 0;
  }

  /**
   * Builds the page URL from the OAuth params, user id and auth-code flag, then loads it. Any
   * ASDKException, including the one thrown locally for missing params, is reported to the view
   * model and ends the activity.
   */
  private void login() {
    HashMap<String, String> oauthParams = (HashMap<String, String>) getIntent().getSerializableExtra(OAUTH_PARAMS);
    String userID = getIntent().getExtras().getString(USER_ID, "");
    try {
      if (oauthParams == null) {
        throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NULL_VALUE, "OauthParams are missing");
      } else {
        Timber.d(TAG + " Attempt to find forgot password url");
        // getUrl may throw ASDKException, which the catch below handles like the missing-params
        // case.
        forgotPasswordUrl = viewModel.getUrl(isAuthCodeFlow, oauthParams, userID);
        Timber.d("ForgotPassword Activity  Forgot password url: " + forgotPasswordUrl);
        startWebViewUrl(forgotPasswordUrl);
      }
    } catch (ASDKException e) {
      Timber.e(e, TAG + "Unable to build forgot password url");
      viewModel.returnError(e);
      finish();
      // The activity is already finishing; this only lets a back press that comes meanwhile
      // through.
      pageLoaded = true;
    }
  }


  /**
   * Order matters: viewModel must exist before its web view host is used for the session and the
   * CookieChecker, and jsInterface and iamWebViewClient must exist before setupWebView attaches
   * them.
   */
  private void initComponents() throws ASDKException {
    Timber.d("ForgotPassword Activity Found webview UI element");
    webView = (WebView) findViewById(R.id.webView);

    Timber.d("ForgotPassword Activity Created WebViewModel instance");
    viewModel = ViewModelProviders.of(this).get(ForgotPasswordViewModel.class);

    networkUtils = NetworkUtils.getInstance(getApplicationContext());
    additionalHeaders = new HashMap();
    agentStateHolder = IamWebAgent.getInstance(getApplicationContext());

    Timber.d("ForgotPassword Activity Created IAMAgentStateHolder & CookieWatcher instances");
    loginStateHolder = WebViewSession.getInstance(getApplicationContext(),viewModel.getWebViewHost());
    // Watches every cookie name (".*") on the web view host and mirrors additions and removals
    // into the session's authentication cookie map.
    cookieWatcher = new CookieChecker(viewModel.getWebViewHost(), ".*", new CookieChecker.CookieCallback() {
      @Override
      public void cookieAdded(String key, String value) {
        Timber.v("cookie added: " + key);
        loginStateHolder.getLogin_state().getAuthenticationCookies().put(key, value);

      }

      @Override
      public void cookieRemoved(String key) {
        Timber.v("cookie removed: " + key);

        loginStateHolder.getLogin_state().getAuthenticationCookies().remove(key);

        // Losing the IAM session cookie moves the shared login state to LOGGED_OUT.
        if ("IAM_SESSION_ID".equals(key)) {
          getLogin_state().change(LoginState.LOGGED_OUT);
        }
      }
    });

    Timber.d("ForgotPassword Activity Created IAMWebViewClient instance");
    // Takes the DAT straight from the intent: this.datToken is read from it only below.
    iamWebViewClient = new IamWebViewClient(this, cookieWatcher, new WebClientCallbacks(), getIntent().getStringExtra(DAT_TOKEN));
    Timber.d("ForgotPassword Activity Created IAMAgentJsInterfaceImpl instance");
    // Registered with the page as "IAMAgent" in setupWebView. It lets page script close the task,
    // reach the client and login state, and post the page source.
    jsInterface = new IamAgentJsInterface(new IamAgentJsInterface.JsCallbacks() {
      @Override
      public void finish() {
        Timber.d("jsInterface.finish()");
        finishAndRemoveTask();
      }

      @Override
      public Context getCtx() {
        Timber.d(TAG + " getCtx method called");
        return getApplication();
      }

      @Override
      public IamWebViewClient getIAMWebViewClient() {
        Timber.d(TAG + " getIAMWebViewClient method called");
        return iamWebViewClient;
      }

      @Override
      public LoginStateHandler getLoginStateHandler() {
        Timber.d(TAG + " getLoginStateHandler method called");
        return WebViewActivity.this.getLogin_state();
      }

      @Override
      public void setPageSource(String source) {
        Timber.d(TAG + " setPageSource method called");
        pageSource = source;
      }
    });

    // Missing extra defaults to false, the non-auth-code flow.
    if (getIntent().getBooleanExtra(IS_AUTH_CODE, false)) {
      isAuthCodeFlow = true;
    } else {
      isAuthCodeFlow = false;
    }

    this.datToken = getIntent().getStringExtra(DAT_TOKEN);

    viewModel.setDatToken(this.datToken);

    Timber.d(TAG + "Is AuthCode flow: " + isAuthCodeFlow);
  }

  /**
   * Logs the URL and only header names, never their values. An empty map prints just the URL
   * between the markers.
   */
  public static void logRequest(String url, Map<String, String> map) {
    Timber.v("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");
    Timber.v("URL:" + url);
    if (map.size() > 0) {
      Timber.v("Additional headers");
      for (Map.Entry<String, String> entry : map.entrySet()) {
        Timber.v(entry.getKey());
      }
    }
    Timber.v("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
  }

  /**
   * Runs on every startWebViewUrl call and re-finds the WebView and progress bar before
   * configuring them.
   */
  @SuppressLint({"SetJavaScriptEnabled"})
  @TargetApi(11)
  private void setupWebView() {
    Timber.d("Setup webview method started");
    CookieSyncManager.getInstance().sync();
    setTitle(R.string.title_welcome);
    webView = (WebView) findViewById(R.id.webView);
    progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
    RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
    // One-shot cache clear: the flag is reset before clearing, and the new false value is then
    // persisted under "clearcache".
    if(runTimeVariables.isClearCache()) {
      runTimeVariables.setClearCache(false);
      webView.clearCache(true);
      try {
        CookieManager.getInstance().removeAllCookie();
      }catch (Exception e){
        Timber.v(e.getMessage());
      }
      try {
        new SdkPreferenceStore(this).store("clearcache", runTimeVariables.isClearCache());
      } catch (ASDKException e) {
        Timber.e(e);
      }
    }
    // File access and password saving are off. JavaScript is on because the page talks to
    // jsInterface, but scripts may not open windows on their own.
    webView.getSettings().setAllowFileAccess(false);
    webView.getSettings().setSavePassword(false);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setBuiltInZoomControls(true);
    WebSettings settings = this.webView.getSettings();
    settings.setDisplayZoomControls(false);
    webView.setScrollBarStyle(33554432);
    webView.addJavascriptInterface(this.jsInterface, "IAMAgent");
    webView.setWebChromeClient(this.webChromeClient);
    webView.setWebViewClient(this.iamWebViewClient);
    // A non-portrait start is queued as an on-load script, so the page learns its orientation once
    // loaded. The IAMCallbacks check avoids errors on pages without it.
    this.orientation = this.getResources().getConfiguration().orientation;
    if (this.orientation != Configuration.ORIENTATION_PORTRAIT) {
      iamWebViewClient.addOnLoadJSCall("javascript:if (IAMCallbacks) IAMCallbacks.orientationChanged('" + orientationName(orientation) + "')");
    }
  }

  /**
   * Receives IamWebViewClient events and routes them to the cookie watcher, progress bar and view
   * model.
   */
  public class WebClientCallbacks implements IamWebViewClient.IamWebViewCallback {

    @Override
    public void beforePageLoad(String url) {
      if (!beforeLoadReported) {
        Timber.e( "Analytics Event Triggered for before page load");
        beforeLoadReported = true;
      }
      // Called for every URL, so the cookie watcher can compare cookies before and after each
      // navigation.
      cookieWatcher.beforeLoad(url);
    }

    @Override
    public void afterPageLoad(@NonNull String url) {
      cookieWatcher.afterLoad(WebViewActivity.this.webView);
      // After the first completed load, the system back press is allowed to close the activity.
      if (!pageLoaded) {
        Timber.d("Analytics Event Triggered for After page load");
        pageLoaded = true;
      }
    }

    @Override
    public void loading(int progress) {
      updateProgress(progress);
    }

    /**
     * Opens the link in an external app. A failure such as no matching activity is only logged,
     * and the activity stays open.
     */
    @Override
    public void contactUsBrowser(String url) {
      try {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
      } catch (Exception e) {
        Timber.e("ActivityNotFoundException", e.getMessage());
      }
    }

    @Override
    public Context getApplicationCtx() {
      return getApplicationContext();
    }

    /**
     * Prefers a statusCode found in the description over the WebView error code. For example,
     * {"statusCode":401} reports 401, while plain text reports errorCode with that text.
     */
    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {

      Timber.e("Server error errorCode = " + errorCode + ", description = " + description);
      int statusCode = parseStatusCode(description);
      if (statusCode != 0) {
        viewModel.returnError(statusCode, parseErrorDescription(description), failingUrl);
      } else {
        viewModel.returnError(errorCode, parseErrorDescription(description), failingUrl);
      }

      Timber.d("onReceivedError, finish()");
      finish();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void returnAuthorizationCode(String code) {
      // An empty code is ignored. Clearing pendingFlags first stops the onPause caused by
      // finishing from also reporting a user-closed error.
      if (!code.isEmpty()) {
        viewModel.returnSuccess(code);
        pendingFlags = 0;
        Timber.d("onReceivedSuccess, finish()");
        finishAndRemoveTask();
      }
    }
  }

  public LoginStateHandler getLogin_state() {
    return loginStateHolder.getLogin_state();
  }

  public boolean isNetworkAvailable() {
    Timber.d("Checks network availability");
    return networkUtils.isNetworkAvailable();
  }

  /**
   * The dialog is kept in a field so onDestroy can dismiss it if it is still showing.
   */
  public void showAlertDialog(String title, String msg, Activity act) {
    AlertDialog.Builder builder = new AlertDialog.Builder(act);
    builder.setCancelable(false);
    builder.setTitle(title);
    builder.setMessage(msg);
    builder.setPositiveButton(act.getString(R.string.btn_ok),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
              }
            });
    alertDialog = builder.create();
    alertDialog.show();

  }

  /**
   * 0 shows the bar. It hides only when the bar already shows 100 and 100 arrives again; for
   * example, 80 then 100 stays visible, and a second 100 hides it.
   */
  public void updateProgress(int newProgress) {

    Timber.v("" + newProgress);
    if (newProgress == 0) {
      progressBar.setVisibility(View.VISIBLE);
    } else if (progressBar.getProgress() == 100 && newProgress == 100) {
      progressBar.setVisibility(View.INVISIBLE);
    }
    progressBar.setProgress(newProgress);
  }

  /**
   * The flag is always set, but before the first page load the press does not close the activity.
   * The flag stays set, so the next pause still reports a user-closed error.
   */
  @Override
  public void onBackPressed() {
    pendingFlags |= backPressedFlag;
    Timber.d("onBackPressed");
    if (pageLoaded) {
      super.onBackPressed();
    }
  }

  /**
   * Pushes the new orientation name to the page's IAMCallbacks only when it differs from the
   * stored value.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    Timber.d("configuration changed");

    int newOrientation = newConfig.orientation;
    if (newOrientation != orientation) {
      orientation = newOrientation;
      this.agentStateHolder.executeJavascript(this.webView, "IAMCallbacks.orientationChanged('" + orientationName(newConfig.orientation) + "')", new String[]{"IAMCallbacks"});
    }
    super.onConfigurationChanged(newConfig);
  }

  /**
   * An initComponents failure is only logged, and login still runs.
   */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Timber.d(TAG + "Xml attached");
    setContentView(R.layout.activity_web_view);
    try {
      initComponents();
    } catch (ASDKException e) {
      Timber.e(e);
    }
    login();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Resets the one-shot guards and releases the agent, web client and session held by this
   * activity.
   */
  public void onDestroy() {
    if (null != alertDialog && alertDialog.isShowing()) {
      alertDialog.dismiss();
    }
    viewStopReported = false;
    pageLoaded = false;
    beforeLoadReported = false;
    agentStateHolder.destroy();
    iamWebViewClient.release();
    loginStateHolder.release();
    Timber.d("onDestroy");
    super.onDestroy();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // Back with web history navigates inside the page and clears backPressedFlag, so a later
    // pause does not report the user closing the UI.
    if (keyCode == KeyEvent.KEYCODE_BACK && this.webView != null && this.webView.canGoBack()) {
      pendingFlags &= ~backPressedFlag;
      Timber.d("onBackPressed");
      this.webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  /**
   * Only backPressedFlag triggers a report. The exception is thrown and caught here just to hand
   * it to the view model as USER_CLOSED_UI before finishing. userLeaveFlag is only logged.
   */
  public void onPause() {
    Timber.d("Agent activity paused: " + hasFlag(backPressedFlag) + "/" + hasFlag(userLeaveFlag));
    if (hasFlag(backPressedFlag)) {
      Timber.d("Cancelling ongoing API call");
      if (this.webView != null) {
        this.webView.stopLoading();
      }
      try {
        throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.USER_CLOSED_UI, ExceptionCode.USER_CLOSED_UI.error_description);
      } catch (Exception e) {
        viewModel.returnError(e);
        Timber.d("onReceivedError, finish()");
        finish();
      }
    }
    super.onPause();
    Timber.d("onPause");
  }

  @Override
  public void onResume() {
    // With no page loaded, stale flags are dropped. Otherwise they are kept, for example when
    // returning from the lock screen.
    if (this.webView == null || this.webView.getUrl() == null) {
      pendingFlags = 0;
    } else {
      Timber.d("resuming from lock screen");
    }
    super.onResume();
    Timber.d("onResume");
  }

  @Override
  public void onStop() {
    super.onStop();
    Timber.d("onStop");
    if (!viewStopReported) {
      Timber.e( "Analytics Event Triggered for view stop");
      viewStopReported = true;
    }
  }

  @Override
  public void onUserLeaveHint() {
    Timber.d("onUserLeaveHint");
    pendingFlags |= userLeaveFlag;
    super.onUserLeaveHint();
  }



  /**
   * Hands the URL to an external app and closes this screen.
   */
  public void startAppToWebBrowser(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    startActivity(intent);
    finish();
  }

  /**
   * Without a network it shows a dialog, loads nothing and sets pageLoaded so back can close the
   * screen.
   */
  public void startWebViewUrl(String url) {
    Timber.d(TAG + " Start loading " + url);

    if (!isNetworkAvailable()) {
      Timber.d(TAG + "No internet");
        showAlertDialog(getResources().getString(R.string.app_name),
                getResources().getString(R.string.no_network_notice), this);

      pageLoaded = true;
      return;
    }

    Timber.d(TAG + "Setup webview");
    setupWebView();

    Timber.d(TAG + "Call cookie watcher beforLoadUrl");
    cookieWatcher.beforeLoad(url);

    Timber.d("------ started WebView flow ------");

    try {

      // additionalHeaders are applied after the agent headers, so they override any matching keys.
      Map<String, String> headerMap = agentStateHolder.createIAMHeadersMap(url, datToken);
      headerMap.putAll(additionalHeaders);

      Timber.d("REM webview open event captured");
      webView.loadUrl(url, headerMap);
      logRequest(url, headerMap);

      // The stored redirect URI is cleared before it is looked up for the new URL.
      RedirectUriResolver.getInstance().clearRedirectUri();
      RedirectUriResolver.getInstance().getRedirectUriValue(url);

      additionalHeaders.clear();
    } catch (Exception e) {
      Timber.e("AgentException :", e.getMessage());
      Timber.e(e);
      viewModel.returnError(e);
      finish();
    }
  }

  /**
   * Produces the names passed to the page's orientationChanged script. Any value other than
   * portrait or landscape maps to UNDEFINED.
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
}
