package auth.webview;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import app.iam.webauth.IamWebAgent;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles each navigation itself. URLs under the redirect URI become a callback instead of a page
 * load, and every other URL is reloaded with IAM headers.
 */
public class IamWebViewClient extends WebViewClient {

  private Context appContext;
  public  CookieChecker        cookieChecker;
  public  IamWebViewCallback   callback;
  private IamWebAgent          iamWebHelper;
  private final String iamHeaderSource;
  public RunTimeVariables runTimeVariables;
  public static final boolean FEATURE_SHOW_SOURCE_ENABLED = false;
  public static final String KEY_CONTACT_US = "contact-us";
  public static final String KEY_ACCOUNT_CHOOSER = "accountchooser";
  public static final String AUTHENTICATION_COOKIE_NAME = "IAM_SESSION_ID";

  // URL marker of the login page, read from the environment config. Pages containing it get
  // the script that reports a submitted user identifier.
  private String loginPageMarker = "";
  private static final Pattern ACCESS_TOKEN_PATTERN = Pattern.compile(".*[\\?&]access_token=([^&]+).*");
  /**
   * Greedy ".*" means the last error parameter in the URL wins. The captured value is still
   * encoded and ends at the next '&'; "?a=1&error=access%20denied&b=2" gives "access%20denied".
   */
  private static final Pattern ERROR_PATTERN = Pattern.compile(".*[\\?&]error=([^&]+).*");
  private static final Pattern CODE_PATTERN = Pattern.compile(".*[\\?&]code=([^&]+).*");

  /**
   * Empty until the first navigation sets it, then kept for the life of this client.
   */
  public String redirectUri = "";
  /**
   * Set once a URL containing "accountchooser" is seen and never reset here. Only after that is a
   * "contact-us" URL handed to the callback instead of loaded.
   */
  public boolean accountChooserShown = false;

  /**
   * A list of javascript calls to be executed when the onPageFinished method is invoked.
   */
  public List<String> onLoadJsCalls = new ArrayList<String>();

  public void addOnLoadJSCall(String call) {
    onLoadJsCalls.add(call);
  }

  public void clearOnLoadJSCalls() {
    onLoadJsCalls.clear();
  }

  /**
   * Creates the client and reads the login page marker from the environment config.
   */
  public IamWebViewClient(Context context, CookieChecker cookieChecker, IamWebViewCallback callback, String source) {
    super();
    this.appContext = context;
    this.cookieChecker = cookieChecker;
    this.callback = callback;
    this.iamHeaderSource = source;
    iamWebHelper = IamWebAgent.getInstance(context);
    runTimeVariables = RunTimeVariables.getInstance();
    // Any failure reading the config leaves the marker at its default.
    try{
      String marker = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(runTimeVariables.getEnvironment(), "API_WEBVIEW_TOKEN");
      if(marker!=null && !marker.isEmpty()){
        loginPageMarker = marker;
      }
    } catch (Exception ue){
    }
  }

  /**
   * Executes whenever the page finishes loading.
   *
   * @param view
   *            The WebView in which the page resides
   * @param url
   *            The URL of the page that is being visited
   */
  @Override
  public void onPageFinished(WebView view, String url) {
    timber.log.Timber.d("onPageFinished");
    timber.log.Timber.v("URL: " + url);

    if (url != null) {
      callback.afterPageLoad(url);

      // The logged-in call is made only while the session cookie exists, on every finished page.
      if (cookieChecker.hasCookie(AUTHENTICATION_COOKIE_NAME)) {
        // report the signed-in session to IAMAgent
        iamWebHelper.executeJavascript(view, "IAMAgent.userLoggedIn('UNKNOWN');", new String[]{"IAMAgent"});
      }

      iamWebHelper.executeJavascript(view, "IAMAgent.pageWasLoaded(document.title, document.URL, document.getElementsByTagName('h1')[0].innerHTML);", new String[]{"IAMAgent"});

      if(!loginPageMarker.isEmpty() && url.contains(loginPageMarker)) {
        // on the login page, report the user identifier to IAMAgent when the sign-in form is submitted
        iamWebHelper.executeJavascript(view, "$(document).ready(function(){if (typeof($)!='undefined'){$('form[name=\"signinform\"] input[type=\"submit\"]').click(function() {if (typeof(IAMAgent)!='undefined') IAMAgent.userIdentifierSubmitted($('#msisdn').val());});}});", new String[]{"$"});
      }

      // Full progress and the page callbacks are reported only for a non-null URL; the superclass
      // call runs either way.
      callback.loading(100);
    }

    super.onPageFinished(view, url);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    timber.log.Timber.e("received error: " + errorCode + "(" + description + ") from url:" + failingUrl);

    callback.onReceivedError(errorCode, description, failingUrl);
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    // Cancelling stops the load on any certificate error, so such a page is never shown.
    handler.cancel();
    timber.log.Timber.e("onReceivedError (OldAgent.USE_PUBLIC_CERTIFICATES): received ssl error: " + error);
  }

  /**
   * Only the context is cleared and the helper released; callback and cookie checker stay set.
   */
  public void release(){
    this.appContext = null;
    if(this.iamWebHelper != null) this.iamWebHelper.destroy();
  }

  /**
   * Handles every navigation itself: the redirect URI delivers the authorization code,
   * the 'Contact Us' page goes to the callback, any other URL is loaded with IAM headers.
   *
   * @param view
   *            The WebView in which the page resides
   * @param url
   *            The URL of the page that is being visited
   */
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    timber.log.Timber.i("user is navigating to url");
    timber.log.Timber.v("URL: " + url);

    callback.beforePageLoad(url);
    
    // Resolved once from the first URL seen. The resolver caches it process-wide, so later clients
    // get the same value.
    if (redirectUri.isEmpty()) {
    	redirectUri = RedirectUriResolver.getInstance().getRedirectUriValue(url);
    }
    
    if (url.contains(KEY_ACCOUNT_CHOOSER)) {
      accountChooserShown = true;
    }
    
    if (!this.redirectUri.isEmpty() && url.startsWith(this.redirectUri)) {
      // redirect URI reached: take the code from the query instead of loading the page
      callback.loading(50);
      String codeValue = null;

      try {
        Map<String, String> queryParams = splitQuery(new URL(url));

        // Priority is "code", then "access_token", then "response". Values arrive already
        // URL-decoded from splitQuery.
        if (queryParams.containsKey("code")) {
          codeValue = queryParams.get("code");
        } else if (queryParams.containsKey("access_token")) {
          codeValue = queryParams.get("access_token");
        } else if (queryParams.containsKey("response")) {
          codeValue = queryParams.get("response");
        }
      } catch (UnsupportedEncodingException ee) {
        timber.log.Timber.e(ee);
      } catch (MalformedURLException me) {
        timber.log.Timber.e(me);
      }

      if (codeValue != null) {
        timber.log.Timber.i("got authorization code");
        timber.log.Timber.v("code value received");
        callback.returnAuthorizationCode(codeValue);
      } else {
        timber.log.Timber.d("code url doesn't match, check for server error");
        Matcher errorMatcher = ERROR_PATTERN.matcher(url);

        if (errorMatcher.matches()) {
          String encodedErrorCode = errorMatcher.group(1);
          String errorCode        = null;

          try {
            errorCode = URLDecoder.decode(encodedErrorCode, "UTF-8");
            timber.log.Timber.e("Got error from server: %s", errorCode);
          } catch (UnsupportedEncodingException e) {
            errorCode = "unable to decode: " + encodedErrorCode;
          }

          // Both error branches pass -1. The description is the decoded server error, or empty
          // when the URL has no error parameter.
          callback.onReceivedError(-1, errorCode, url);

        } else {
          callback.onReceivedError(-1, "", url);
        }
      }

      return true;

    } else if (url.contains(KEY_CONTACT_US) && accountChooserShown) {
      try {
        callback.contactUsBrowser(url);
      } catch (ASDKException e) {
        timber.log.Timber.e(e);
      }
      return true;
    }
    else {
      // If building the headers throws, the page still loads, with null headers.
      Map<String,String> iamHeaders = null;

      try {
        iamHeaders = iamWebHelper.createIAMHeadersMap(url, iamHeaderSource);
      }catch (Exception e) {
        timber.log.Timber.e(e);
      }

      view.loadUrl(url, iamHeaders);
    }

    // Always true, so the WebView never navigates on its own. Every URL is either consumed here or
    // reloaded through loadUrl.
    return true;
  }

  /**
   * Getting url query parameters to map
   */
  public Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
    // Insertion-ordered. A repeated key keeps its last value, and a pair without '=' is skipped.
    // "code=a%2Bb&x&code=c" gives {code=c}; a URL without a query gives an empty map.
    Map<String, String> queryParams = new LinkedHashMap<String, String>();
    String query = url.getQuery();

    if (query == null) {
      return queryParams;
    }

    String[] pairs = query.split("&");

    for (String pair : pairs) {
      int idx = pair.indexOf("=");
      if (idx == -1) {
        continue;
      }
      queryParams.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
    }

    return queryParams;
  }

  public interface IamWebViewCallback{


    /**
     * To have access to the application context we need to have a reference for
     * it, this method will return that object
     * @return the application context
     */
    public Context getApplicationCtx();

    /**
     * To update UI we need to send some callback to indicate the progress of
     * page loading, this method will transfer that information to the object
     *
     * @param progress
     *            the progress on loading
     */
    public void loading(int progress);

    /**
     * Get notified of authorization code we got from iam webview client
     *
     * @param authorizationCode
     *            the authorization code
     */
    public void returnAuthorizationCode(String authorizationCode);

    /**
     * Get notified of error
     */
    public void onReceivedError(int errorCode, String description, String failingUrl);

    /**
     * This method will be executed before a page is loaded into the webview
     * @param url
     *            the url of the page that is being opened
     */
    public void beforePageLoad(String url);

    /**
     * This method will be executed after a page is loaded into the webview
     * @param url
     *            the url of the page that is being opened
     */
    public void afterPageLoad(String url);

    /**
     * Get notified when the page that is loading is the external 'Contact Us'.
     *
     * @param contactUsUrl
     *            an url of the external 'Contact Us' page
     */
    public void contactUsBrowser(String contactUsUrl) throws ASDKException;
  }
}
