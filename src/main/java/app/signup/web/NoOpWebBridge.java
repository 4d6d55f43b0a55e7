/*
 * Implements SignUpWebBridge with empty bodies; getPhoneNumber returns null. The constructor keeps
 * a SignUpUrlSetup and a WebViewHost, but no method here reads either one. WebViewHost lists what
 * a hosting screen hands a bridge: its Context, a way to finish, a sink for page source, and its
 * SignUpWebViewClient.
 */
package app.signup.web;

import android.content.Context;

import app.signup.ui.SignUpUrlSetup;

public class NoOpWebBridge implements SignUpWebBridge {

    public interface WebViewHost {
        public Context getCtx();
        public void finish();
        public void setPageSource(String source);
        public SignUpWebViewClient getSignUpWebViewClient();
    }
    /**
     *
     * This default implementation does not execute any requests.
     */
    private SignUpUrlSetup client;
    private WebViewHost host;

    public NoOpWebBridge(SignUpUrlSetup client, WebViewHost host) {
        this.client = client;
        this.host = host;
    }

    @Override
    public void pageWasLoaded(String pageName, String url, String pageType) {

    }

    @Override
    public void updatePageSource(String pageSource) {

    }

    @Override
    public String getPhoneNumber() {
        return null;
    }

    @Override
    public void userIdentifierSubmitted(String username) {

    }

    @Override
    public void log(String message) {

    }

    @Override
    public void userLoggedIn(String username) {

    }

    @Override
    public void exit() {

    }
}
