package app.signup.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsaro.commonssdk.models.RunTimeVariables;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.TmoLog;
import auth.webview.CookieChecker;
import auth.webview.RedirectUriResolver;

/**
 * the WebViewClient that we use to override controls within the web view
 */
public class SignUpWebViewClient extends WebViewClient {
    public static final boolean FEATURE_SHOW_SOURCE_ENABLED = false;

    /**
     * session cookie name; when it is present the page is told that the user is logged in
     */
    public String sessionCookieName = "IAM_SESSION_ID";

    /**
     * callback for page load events
     */
    private SignUpCallback callback;

    /**
     * close values used in the url that we check for filtering
     */
    private static final String contactUsPath = "contact-us";
    private static final String privacyPolicyPath = "privacy-policy";
    public static final String KEY_ACCOUNT_CHOOSER = "accountchooser";
    private static final Pattern errorPattern =  Pattern.compile(".*[\\?&]error=([^&]+).*");

    /**
     * oauth redirect uri, resolved from the first url that is loaded
     */
    private String redirectUri = "";

    // the js interface name that makes the java interface accessible
    private final String jsInterfaceName = "SignUpAgent";
    private final String charsetName = "UTF-8";
    private CookieChecker cookieStore;

    private List<String> onLoadJsCalls;
    public boolean accountChooserUsed=false;

    /**
     * The app source ID
     */
    private String sourceId = "";

    /**
     * passed along when building the sign up request headers
     */
    private Context context;

    /**
     * constructor
     * @param cookieStore
     */
    public SignUpWebViewClient(CookieChecker cookieStore, SignUpCallback callback, Context context, String sourceId) {
        super();
        onLoadJsCalls = new ArrayList<String>();
        this.cookieStore = cookieStore;
        this.callback = callback;
        this.context = context;
        this.sourceId = sourceId;
    }

    /**
     * call to set the js to call onLoadFinished methods
     * @param js
     */
    public void addOnLoadJSCall( String js ) {
        onLoadJsCalls.add( js );
    }

    /**
     * here we can intercept page load events and execute any javascript to manipulate the web page.
     *
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        TmoLog.d("onPageFinished");
        TmoLog.v("URL: " + url);
        if ( url == null ) {
            super.onPageFinished(view, url);
            return;
        }

        // page finished, fire the after load through the callback
        callback.afterPageLoad(url);

        if(cookieStore.hasCookie(sessionCookieName)) {
            new SignUpWebHelper().executeJavascript(view, "SignUpAgent.userLoggedIn('UNKNOWN');", new String[]{"SignUpAgent"});

        }

        //report the page load
        new SignUpWebHelper().executeJavascript( view, "SignUpAgent.pageWasLoaded(document.title, document.URL, document.getElementsByTagName('h1')[0].innerHTML);", new String[]{jsInterfaceName} );


        //execute any other javascript that needs to be run here based on the current page.
        SignUpWebHelper signUpWebHelper = new SignUpWebHelper();
        if ( url.contains("API_WEBVIEW_TOKEN" )) {
            String js = "$(document).ready(function(){" +
                    "if (typeof($)!='undefined'){" +
                    "$('form[name=\"signinform\"] input[type=\"submit\"]').click(function() {" +
                    "if (typeof(SignUpAgent)!='undefined') SignUpAgent.userIdentifierSubmitted($('#msisdn').val());" +
                    "});"+
                    "}"+
                    "});";
            new SignUpWebHelper().executeJavascript(view, js, new String[]{"$"});
        }

        //notify the callback that the page load is done
        callback.loading(100);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if(redirectUri.isEmpty()) redirectUri = RedirectUriResolver.getInstance().getRedirectUriValue(url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    /**
     * here we intercept page requests made from the web view and interfere with it depending on it's url - for example:
     * when we hit the redirect uri, return the authorization code or the error to the callback
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(redirectUri.isEmpty()) redirectUri = RedirectUriResolver.getInstance().getRedirectUriValue(url);

        //before the page load, notify the callback through before page load
        callback.beforePageLoad(url);

        //global flag for internal SignUp pages user is directed to
        if(url.contains(KEY_ACCOUNT_CHOOSER)){
            accountChooserUsed = true;
        }

        //if this is a close url - notify the callback to finish the activity either with success or failure
        if(url.startsWith(redirectUri)) {

            callback.loading(50);

            // separate the authorization code from the callback url
            String authCode = null;

            try {
                URL testUrl = new URL(url);
                Map<String, String> m = splitQuery(testUrl);

                if (m.containsKey("code")) {
                    // distinguish between access token and code
                    RunTimeVariables.getInstance().setAccessToken(false);
                    authCode = m.get("code");
                }  else if (m.containsKey("access_token")) {
                    // distinguish between access token and code
                    RunTimeVariables.getInstance().setAccessToken(true);
                    authCode = m.get("access_token");
                } else if (m.containsKey("response")) {
                    authCode = m.get("response");
                }

            } catch (java.io.UnsupportedEncodingException e) {
                TmoLog.e(e);

            } catch (java.net.MalformedURLException e) {
                TmoLog.e(e);
            }

            if (authCode != null) {

                // log details
                TmoLog.i("got authorization code");

                callback.returnAuthorizationCode(authCode);
            } else {
                TmoLog.d("code url doesn't match, check for server error");
                Matcher matcher = errorPattern.matcher(url);
                if (matcher.matches()) {
                    String errorCode = matcher.group(1);
                    String errorMessage;

                    try {
                        errorMessage = URLDecoder.decode(errorCode, charsetName);
                        TmoLog.e("Got error from server: %s", errorMessage);
                    } catch (UnsupportedEncodingException e) {
                        errorMessage = "unable to decode: " + errorCode;
                    }

                    callback.onReceivedError(-1, errorMessage, url);
                } else {
                    callback.onReceivedError(-1, "", url);
                }
            }
            return true;
        }
        //hand contact us (after the account chooser) and privacy policy links to the callback.
        else if (
                ((url.contains(contactUsPath) && accountChooserUsed)
                        || url.contains(privacyPolicyPath)) ){
            callback.contactUsBrowser(url);
            return true;
        } else {


            Map<String, String> headers = null;
            try {
                headers = new SignUpWebHelper().createSignUpHeaders(url, context, sourceId);
            } catch (Exception e) {
                TmoLog.e(e);
            }
            view.loadUrl(url, headers);
            return true;
        }
    }
    /**
     * parse the query portion of a URL into a map of decoded parameter names and values
     * @param url
     * @return
     * @throws UnsupportedEncodingException
     */
    public Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String query = url.getQuery();
        if(query == null) {
            return query_pairs;
        }
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx != -1) {
                query_pairs.put(URLDecoder.decode(pair.substring(0, idx), charsetName), URLDecoder.decode(pair.substring(idx + 1), charsetName));
            }
        }
        return query_pairs;
    }

    /**
     * provides call back support for loading/unloading of pages since we can't have two callbacks for web view
     */
    public interface SignUpCallback {
        public void beforePageLoad(String url);
        public void afterPageLoad(String url);
        public void loading( int percentDone );  //TODO: what if loading doesn't calculate-able
        public void returnAuthorizationCode(String code);
        void contactUsBrowser(String url);

        void onReceivedError(int errorCode, String description, String failingUrl);
    }
}
