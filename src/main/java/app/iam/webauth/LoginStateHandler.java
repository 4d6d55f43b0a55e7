/*
 * Tracks whether the user is logged in, storing that state in the shared RunTimeVariables while
 * keeping a host's cookies and a user identifier locally. initState reads the WebView cookie store
 * for a host, sets LOGGED_IN when the session cookie name appears, and copies every cookie into a
 * name-to-value map. change broadcasts the old and new state through LocalBroadcastManager and
 * then stores the new one. clearState resets the state, identifier, map and the WebView cookie
 * store.
 */
package app.iam.webauth;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.valsaro.commonssdk.models.LoginState;
import com.valsaro.commonssdk.models.RunTimeVariables;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginStateHandler{

    public static final String ACTION_LOGIN_STATE_CHANGE = "login_state_change";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_LOGIN_NEW_STATE = "new_state";
    public static final String EXTRA_LOGIN_CURRENT_STATE = "current_state";
    public static final String AUTHENTICATION_COOKIE_NAME = "IAM_SESSION_ID";

    /**
     * Used with matches(), so it succeeds whenever the cookie name appears anywhere in the cookie
     * header string, including inside another cookie's name or value.
     */
    private static Pattern authenticationCookiePattern = Pattern.compile(".*"+AUTHENTICATION_COOKIE_NAME+".*");

    private final Context context;
    private final RunTimeVariables runTimeVariables;
    private Map<String,String> authenticationCookies = new HashMap<>();
    private String userIdentifier;

    public LoginStateHandler(Context context) {
        this.context = context;
        runTimeVariables = RunTimeVariables.getInstance();
    }

    private void logCookieStore(){
        Timber.v("[LoginStateHandler cookie store] {\n");
        for (Map.Entry<String, String> cookie : authenticationCookies.entrySet()) {
            // cookie values are session secrets, only the names are logged
            Timber.v("\t"+cookie.getKey()+"=***");
        }
        Timber.v("} [LoginStateHandler cookie store]");
    }

    public void change(LoginState newState){

        // Read before setLogin below so the broadcast carries the state being left.
        LoginState pastState = runTimeVariables.getLogin();
        Timber.i("changing login state from "+pastState+" to "+newState);

        Intent loginStateChanged = new Intent(ACTION_LOGIN_STATE_CHANGE);
        loginStateChanged.putExtra(EXTRA_LOGIN_CURRENT_STATE,pastState.name());
        loginStateChanged.putExtra(EXTRA_LOGIN_NEW_STATE,newState.name());
        loginStateChanged.putExtra(EXTRA_USER_ID,userIdentifier);
        // The intent goes out before setLogin runs, so its extras, not getLogin, carry the new
        // state.
        LocalBroadcastManager.getInstance(context).sendBroadcast(loginStateChanged);

        // Any state other than LOGGED_IN is stored as LOGGED_OUT, while the broadcast above
        // carries newState.name() unchanged.
        if (newState == LoginState.LOGGED_IN){
            runTimeVariables.setLogin(LoginState.LOGGED_IN);
        } else {
            runTimeVariables.setLogin(LoginState.LOGGED_OUT);
        }

        Timber.i("login state is now:"+runTimeVariables.getLogin());
        logCookieStore();

    }


    public void clearState() {
        Timber.v("LoginStateHandler: clearState");
        runTimeVariables.setLogin(LoginState.LOGGED_OUT);
        userIdentifier = null;
        authenticationCookies.clear();
        // Failures while wiping the WebView cookie store are only logged; the in-memory reset
        // above has already happened by then.
        try {
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e){
            Timber.v(e.getMessage());
        }
    }

    /**
     * Returns the field itself, so callers see later changes made by initState and clearState.
     */
    public Map<String, String> getAuthenticationCookies() {
        return authenticationCookies;
    }

    public LoginState getCurrentState() {
        return runTimeVariables.getLogin();
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void initState(String host) {
        Timber.v("LoginStateHandler: initState");
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeExpiredCookie();
            String csCookies = cookieManager.getCookie("https://" + host);
            Timber.v("cookie = " + (csCookies == null ? "null" : "<redacted>"));
            if (csCookies != null) {
                Matcher m = authenticationCookiePattern.matcher(csCookies);
                // This can only raise the state to LOGGED_IN; a header without the session cookie
                // name leaves the stored state as it was.
                if (m.matches()) {
                    Timber.v("Got AUTHENTICATION cookie, change to LOGGED_IN");
                    runTimeVariables.setLogin(LoginState.LOGGED_IN);
                }

                // For IAM_SESSION_ID=abc; lang=en; flag the map gets IAM_SESSION_ID=abc, lang=en
                // and flag with an empty value; the limit of 2 below keeps any '=' inside a value.
                String[] cookies = csCookies.split(";");
                for (String cookie : cookies) {
                    while (cookie.startsWith(" ")) cookie = cookie.substring(1);
                    String[] namevalue = cookie.split("=", 2);
                    String name = namevalue[0];
                    String value = "";
                    if (namevalue.length > 1) value = namevalue[1];
                    // The map is never cleared here, so a repeated name overwrites its earlier
                    // value and names from earlier calls remain.
                    authenticationCookies.put(name,value);
                }

                // Reset only when a cookie header was found; it is set again through
                // setUserIdentifier.
                userIdentifier = null;
            }
        } catch (Exception e) {
            Timber.e("LoginStateHandler: initState " +e);
        }
    }

    public void setUserIdentifier(String userId) {
        this.userIdentifier = userId;
        // Also copied into RunTimeVariables, so the shared state and this handler hold the same
        // identifier.
        runTimeVariables.setUserId(userId);
    }
}
