/*
 * Declares the calls a web page bridge exposes, from logging and exit to login events.
 */
package app.iam.webauth;

public interface WebBridge {

	void exit();
	String getPhoneNumber();
	void log(String msg);
	void pageWasLoaded(String url, String title, String source);
	void updatePageSource(String source);
	void userLoggedIn(String authToken);
	void userIdentifierSubmitted(String user);
}
