/*
 * Holds string keys for web view event names, API property names and the flow key, and the private
 * constructor blocks instantiation.
 */
package app.iam.webauth;

public class WebViewConstants {

    private WebViewConstants() {}

    // Event Notifications
    public static final String FP_ACTION_NAME   		= "ActionType";
    public static final String RAT_WV_CLOSE  			= "web_close";
    public static final String RAT_WV_LAUNCH  			= "WV_Launch";

    // API Properties
    public static final String WEBVIEW_HOST 			= "WEBVIEW_HOST";
    public static final String API_WEBVIEW_TOKEN 		= "API_WEBVIEW_TOKEN";
    public static final String API_WEBVIEW_CODE 		= "API_WEBVIEW_CODE";

    public static final String KEY_FLOW					= "flow";

}
