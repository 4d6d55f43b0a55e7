/*
 * Mutable value object pairing a web view response string with an int action code; the WV_
 * constants hold the codes 1 to 9.
 */
package app.webview;

import java.util.Objects;

public class WebViewAction {

    public static final int WV_LOGIN = 1;
    public static final int WV_FORGOT_PASS = 2;
    public static final int WV_SIGN_UP = 3;
    public static final int WV_SERVER_ACTION = 4;
    public static final int WV_APPTO_WEB = 5;
    public static final int WV_NOTIFICATION = 6;
    public static final int WV_BIO_SERVER_ACTION = 7;
    public static final int WV_BIO_PUSH_NOTIFICATION = 8;
    public static final int WV_API_LINK = 9;

    private String response;
    private int action;

    public WebViewAction(String response, int action) {
        this.response = response;
        this.action = action;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final WebViewAction that = (WebViewAction) o;
        // Equality needs both the action code and the response to match, with two null responses
        // counting as equal.
        return action == that.action &&
                Objects.equals(response, that.response);
    }

    public int getAction() {
        return action;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, so mutating either through a setter after adding
        // the object to a hash-based collection makes it unfindable there.
        return Objects.hash(response, action);
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "WebViewAction{" +
                "response='" + response + '\'' +
                ", action=" + action +
                '}';
    }
}
