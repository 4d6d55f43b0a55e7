/*
 * String constants only; the private constructor stops any instance from being created.
 */
package app.signup.api;

public class SdkConfig {
    private SdkConfig () {

    }
    public static final String SIGNUP_WV_LAUNCH="SIGNUP_WEBVIEW_LAUNCH";
    public static final String SIGNUP_WV_CLOSE="SIGNUP_WEBVIEW_CLOSE";
}
