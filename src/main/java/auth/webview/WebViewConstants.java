/*
 * Holds string constants for the web view flow, such as extra and parameter keys, a flow name and
 * an action name. The class has no behaviour, and every field is a compile-time constant.
 */
package auth.webview;

public class WebViewConstants {
    public static final String RAT_WV_LAUNCH = "WV_Launch";
    public static final String RAT_WV_CLOSE = "web_close";
    public static final String STATUS_CODE = "statusCode";
    public static final String WEBVIEW_HOST = "WEBVIEW_HOST";
    public static final String KEY_FLOW = "flow";

    public static final String API_WEBVIEW_TOKEN = "API_WEBVIEW_TOKEN";
    public static final String API_WEBVIEW_CODE = "API_WEBVIEW_CODE";
    public static final String ERROR_DESCRIPTION = "error_description";
    public static final String FLOW_FORGOT_PASS = "forgotpassword";
    public static final String FP_ACTION_NAME = "ForgotPassword";
}
