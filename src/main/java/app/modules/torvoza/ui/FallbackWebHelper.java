/*
 * Prepares the WebView used for the fallback login flow. buildFallbackURL asks FallbackUrlBuilder
 * for the target URL, passing the environment and access-token flag read from RunTimeVariables.
 * setUpWebView configures the view, exposes the listener to page scripts and attaches the chrome
 * and page clients. log_loadUrl writes a URL and its headers to the verbose log. The class adds no
 * fields of its own.
 */
package app.modules.torvoza.ui;

import android.annotation.SuppressLint;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.fallbackloginsdk.model.TorvoZaAPIRequest;

import framework.support.BaseViewModel;

import torvoza.webview.DefaultFallbackListener;
import app.modules.torvoza.webview.FallbackUrlBuilder;
import app.iam.webauth.ProgressChromeClient;
import torvoza.webview.FallbackWebViewClient;

import java.util.Iterator;
import java.util.Map;

import app.log.TmoLog;

public class FallbackWebHelper extends BaseViewModel {
  private String getEnvironment() {
    return RunTimeVariables.getInstance().getEnvironment();
  }
  
  public String buildFallbackURL(TorvoZaAPIRequest request)
    throws ASDKException {
    String url = "";
    // The URL starts empty. If the builder throws, the exception is printed and reported as
    // MISSING_INPUT, and the method returns the empty string if that report returns normally.
    try {
      url = new FallbackUrlBuilder().buildTorvoZaUrl(request, getEnvironment(), isAccessToken());
    } catch (ASDKException e) {
      e.printStackTrace();
      ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "url for fallback is missing");
    }
    return url;
  }
  
  public boolean isAccessToken() {
    return RunTimeVariables.getInstance().isAccessToken();
  }
  
  public void log_loadUrl(String url, Map<String, String> headers) {
    TmoLog.v("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");
    TmoLog.v("URL:" + url);
    // The headers map must not be null; with an empty map only the URL is logged between the two
    // marker lines.
    if (headers.size() > 0) {
      TmoLog.v("Additional headers");
      Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, String> entry = iterator.next();
        TmoLog.v(entry.getKey() + "=" + entry.getValue());
      }
    }
    TmoLog.v("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
  }
  
  @SuppressLint({"JavascriptInterface"})
  public void setUpWebView(WebView view, DefaultFallbackListener listener, ProgressChromeClient chromeClient, FallbackWebViewClient webViewClient, int orientation) {
    CookieSyncManager.getInstance().sync();
    view.getSettings().setAllowFileAccess(false);
    view.getSettings().setSavePassword(false);
    view.getSettings().setJavaScriptEnabled(true);
    view.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
    view.getSettings().setLoadWithOverviewMode(true);
    view.getSettings().setUseWideViewPort(true);
    view.getSettings().setSupportZoom(true);
    view.getSettings().setBuiltInZoomControls(true);
    view.getSettings().setDisplayZoomControls(false);
    view.setScrollBarStyle(33554432);
    // Page scripts reach the listener as TorvoZaAgent, so renaming this breaks them.
    view.addJavascriptInterface(listener, "TorvoZaAgent");
    view.setWebChromeClient(chromeClient);
    view.setWebViewClient(webViewClient);
    // Portrait needs no script. Any other value gives the web view client an orientationChanged
    // script through addOnLoadJSCall; for example, 2 sends 'LANDSCAPE' and 5 sends 'UNDEFINED'.
    if (orientation != 1) {
      webViewClient.addOnLoadJSCall("javascript:if (SignUpCallbacks) SignUpCallbacks.orientationChanged('" + orientationName(orientation) + "')");
    }
  }
  
  public String orientationName(int orientation) {
    switch (orientation) {
      default:
        return "UNDEFINED";
      case 1:
        return "PORTRAIT";
      // Case 2 has no return, so it falls out of the switch to the LANDSCAPE return below. As a
      // result 1 maps to PORTRAIT, 2 to LANDSCAPE and anything else to UNDEFINED.
      case 2:
    }
    return "LANDSCAPE";
  }
}
