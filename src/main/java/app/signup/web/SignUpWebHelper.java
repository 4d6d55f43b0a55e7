/*
 * Builds what the sign-up web view needs: the start URL, the request headers, and guarded
 * JavaScript to run in the page. buildSignUpUrl looks up a base URL for the environment, then
 * appends the request's non-empty OAuth parameters and flow=signup. createSignUpHeaders collects
 * device agent, language, authorization and device id headers, plus an x-authorization value from
 * PopImpl signing. executeJavascript wraps a script in try/catch, with optional typeof guards, and
 * loads it as a javascript: URL.
 */
package app.signup.web;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.signupsdk.model.SignUpAPIRequest;

import java.util.HashMap;
import java.util.Map;

import app.log.TmoLog;

public class SignUpWebHelper {

    /**
     * Config key used when isTokenUrl is true; WEBVIEW_CODE_PARAM is the key used otherwise.
     */
    public static final String API_WEBVIEW_TOKEN="API_WEBVIEW_TOKEN";
    private static final String WEBVIEW_CODE_PARAM = "API_WEBVIEW_CODE";

    private static final String LOGIN_HINT_PARAM = "login_hint";
    public static final String FLOW_SIGNUP = "signup";

    private static final String FLOW_PARAM = "flow";

    /**
     * With osSuffix and the OS release, Android 13 yields "IAM_Device_Agent/2.0 Android/13".
     */
    private String userAgentPrefix = "IAM_Device_Agent/2.0";
    private String osSuffix = " Android/";

    /**
     * Creates a new PopImpl on each call using the runtime pop token TTL. Any signing failure
     * propagates as a checked Exception.
     */
    private String signRequest(String uri, Map<String, String> headers ) throws Exception {

        PopImpl popService=new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL());
        return popService.signGetWithPop(uri,headers);

    }

    /**
     * Puts a backslash before each double and single quote, so he said "it's" becomes he said
     * \"it\'s\". Backslashes already in the value are left unchanged.
     */
    private String escapeQuotes(String value){
        value = value.replaceAll("\"","\\\\\"");
        value = value.replaceAll("'","\\\\'");
        return value;
    }

    public void addRequestQueryParms(Uri.Builder builder, SignUpAPIRequest request, boolean isAddOathParams) {
        if (isAddOathParams) {

            Map<String, String>  oauthParams = request.getOauthParameters();

            // Resolve 'login_hint' on oauth parameters with userId passed into webview request.
            String userId = request.getUserId();
            // A non-empty userId replaces any login_hint already in the map; a null or empty
            // userId leaves the map unchanged.
            if (userId!=null && userId.length()>0) {
                oauthParams.put("login_hint", userId);
            }

            for (Map.Entry<String, String> entry: oauthParams.entrySet()) {
                // Empty values are dropped; for example {client_id=abc, scope=""} adds only
                // client_id=abc. A null value throws NullPointerException, and parameter order
                // follows the map's iteration order.
                if (!entry.getValue().equals("")) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public String buildSignUpUrl(SignUpAPIRequest request, String env, boolean isTokenUrl)
            throws ASDKException {
        // A missing or empty entry for the chosen key fails with MISSING_INPUT before any URL is
        // built.
        String baseUrl = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(env, isTokenUrl ? API_WEBVIEW_TOKEN : WEBVIEW_CODE_PARAM);
        if (baseUrl==null || baseUrl.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT,"url for signup is missing");
        }
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        addRequestQueryParms(builder, request, true);
        // Appended after the OAuth parameters, so it comes last. If those parameters already hold
        // a "flow" key, Uri.Builder keeps both entries.
        builder.appendQueryParameter(FLOW_PARAM, FLOW_SIGNUP);
        return builder.toString();
    }

    public Map<String, String> createSignUpHeaders(String clientId,
                                              Context context, String encodedClientId) throws Exception {
        Map<String, String> headers = new HashMap<>();

        // -- device agent
        String userAgent  = userAgentPrefix + osSuffix + Build.VERSION.RELEASE;
        TmoLog.v("result DEVICE_AGENT: " + userAgent);
        headers.put("Device-Agent", userAgent);

        // -- accept language
        headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headers.put("authorization", encodedClientId);
        // Order matters: signing receives the map after Device-Agent, accept-language and
        // authorization are set but before x-device-id is added. clientId is passed as the uri to
        // sign.
        headers.put("x-authorization", signRequest(clientId, headers));
        headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        return headers;
    }

    public void executeJavascript(WebView webView, String javascript, String[] functions) {
        TmoLog.v("javascript=" + javascript);
        StringBuilder js = new StringBuilder();
        js.append("javascript:");
        // Example: functions {"a","b"} and script "x()" give javascript:if
        // ((typeof(a)!='undefined')&&(typeof(b)!='undefined'))
        // {try{x()}catch(e){SignUpAgent.log(e);SignUpAgent.log('x()');}};. A null or empty array
        // skips the guard.
        if (functions != null && functions.length > 0) {
            js.append("if (");
            for(int i = 0, length = functions.length; i < length; i++) {
                if (i > 0) {
                    js.append("&&");
                }
                js.append("(");
                js.append("typeof(");
                js.append(functions[i]);
                js.append(")!='undefined')");
            }
            js.append(") {");
        }
        js.append("try{");
        js.append(javascript);
        // escapeQuotes is needed because the script text is placed inside a single-quoted JS
        // string. SignUpAgent must be defined in the page for the catch branch to log.
        js.append("}catch(e){SignUpAgent.log(e);SignUpAgent.log('" + escapeQuotes(javascript) + "');}");
        if (functions != null && functions.length > 0) {
            js.append("};");
        }

        webView.loadUrl(js.toString());
    }
    
}
