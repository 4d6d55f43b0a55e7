/*
 * Declares callbacks for logging, a submitted user identifier, page load results, a login payload,
 * page source updates, a phone number query and exit.
 */
package auth.webview;

public interface WebViewBridge {
    public void log(String message);

    public void userIdentifierSubmitted(String userIdentifier);

    public void pageWasLoaded(String title, String errorMessageId, String errorMessage);

    public void userLoggedIn(String userPayload);

    public void updatePageSource(String pageSource);

    public String getPhoneNumber();

    public void exit();

}
