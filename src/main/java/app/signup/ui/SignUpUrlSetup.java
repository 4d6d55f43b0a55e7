package app.signup.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.signupsdk.model.SignUpAPIRequest;

import framework.support.BaseViewModel;

import app.signup.web.NoOpWebBridge;
import app.signup.web.SignUpChromeClient;
import app.signup.web.SignUpWebHelper;
import app.signup.web.SignUpWebViewClient;

import java.util.Map;

import app.log.TmoLog;

/**
 * Generates the full Sign up URL and provides related functions for the sign up activity
 */
public class SignUpUrlSetup extends BaseViewModel {

    /**
     * Builds the full URL to sign up using the parameters of the request
     *
     * @return
     */
    public String buildSignUpURL(SignUpAPIRequest captureRequest) throws ASDKException {
        try {
            return new SignUpWebHelper().buildSignUpUrl(captureRequest, getEnvironment(), isAccessToken());
        } catch (ASDKException e) {
            TmoLog.e(e);
            throw com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "url for signup is missing");
        }

    }

    /**
     * get the environment.
     *
     * @return
     */
    public String getEnvironment() {
        return RunTimeVariables.getInstance().getEnvironment();
    }

    // whether to use access token in exchange of code instead of getting code
    public boolean isAccessToken() {
        return RunTimeVariables.getInstance().isAccessToken();
    }

    /**
     * Simple print of headers and URL for debugging purposes
     *
     * @param url
     * @param additionalHeaders
     */
    public void logLoadUrl(String url, Map<String, String> additionalHeaders) {
        TmoLog.v("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");
        TmoLog.v("URL:" + url);
        if (additionalHeaders.size() > 0) {
            TmoLog.v("Additional headers");
            for (Map.Entry<String, String> entry : additionalHeaders.entrySet()) {
                TmoLog.v(entry.getKey() + "=" + entry.getValue());
            }
        }
        TmoLog.v("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
    }

    /**
     * helper for setting up the web view - centralize all code related to webviews here.
     *
     * @param webView
     * @param webAppInterface
     * @param webChromeClient
     * @param webViewClient
     * @param orientation
     */
    @SuppressLint("JavascriptInterface")
    public void setUpWebView(WebView webView, NoOpWebBridge webAppInterface, SignUpChromeClient webChromeClient, SignUpWebViewClient webViewClient, int orientation) {

        CookieSyncManager.getInstance().sync();
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // add java interface to allow for interaction with the js
        webView.addJavascriptInterface( webAppInterface, "SignUpAgent" );

        // set up web clients for view events
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        // call js to notify the page of the orientation if we are not in portrait orientation
        if ( orientation != Configuration.ORIENTATION_PORTRAIT ) {
            webViewClient.addOnLoadJSCall("javascript:if (SignUpCallbacks) SignUpCallbacks.orientationChanged('" + orientationName(orientation) + "')");
        }
    }

    private String orientationName(int orientation) {
        return ( orientation == Configuration.ORIENTATION_LANDSCAPE ) ? "LANDSCAPE" : "PORTRAIT";
    }
}
