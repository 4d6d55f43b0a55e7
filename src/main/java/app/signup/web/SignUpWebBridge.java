/*
 * Operations a sign-up page bridge offers: page-load and page-source updates, identifier and login
 * notices, logging, exit, and a phone number lookup.
 */
package app.signup.web;

public interface SignUpWebBridge {
    public void pageWasLoaded(String pageName, String url, String pageType);
    public void exit();
    public void updatePageSource(String pageSource);
    public String getPhoneNumber();
    public void userIdentifierSubmitted(String username);
    public void log(String message);
    public void userLoggedIn(String username);
}
