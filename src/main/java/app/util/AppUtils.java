/*
 * Static helpers used after login and for cleanup. checkRebellionUser reads the status code from
 * an auth code, or failing that from an access token, and opens a redirect URL in an external
 * viewer when the code marks a rebellion user. deleteCache removes the app's cache directory
 * through the recursive deleteDir.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.UserInput;

import java.io.File;

import timber.log.Timber;

public class AppUtils {

    /**
     * Compared as a string against the status code on the auth code or access token.
     */
    public static final String REBELLION_STATUS_CODE = "203";
    private static AppUtils instance = null;

    public static AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    private static void clearAppData(Context ctx) {
        try {
            String packageName = ctx.getPackageName();
            Runtime runtime = Runtime.getRuntime();
            runtime.exec("pm clear " + packageName);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-Activity context such as the
     * application context.
     */
    private static void openUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /***
     * For a rebellion user (status code 203) it opens the redirect URL
     * with the msisdn and user id appended.
     */
    public static void checkRebellionUser(AccessTokenResponse accessTokenResponse, AuthCodeResponse authCodeResponse, String msisdn, Context context) {

        // An access token response takes precedence: when it is non-null, its auth code is used
        // and authCodeResponse is never read, even if its auth code is null.
        AuthCode authCode = null;
        if (accessTokenResponse != null) {
            authCode = accessTokenResponse.getAuthCode();
        } else if (authCodeResponse != null) {
            authCode = authCodeResponse.getauthCode();
        } else {
            Timber.d("Login accessToken/authCode response is null");
        }

        // The auth code is checked first; the access token branch below runs only when no auth
        // code carries the 203 status.
        if ((authCode != null) && (authCode.getStatusCode() != null) && (authCode.getStatusCode().equals(REBELLION_STATUS_CODE))) {
            UserInput userInput = authCode.getUserInput();
            String userId = authCode.getUuid();
            String redirectUrl = authCode.getRedirectUri();
            // If there is no redirect URI, nothing is opened and the method just returns.
            if (redirectUrl != null) {
                String url = null;
                // The msisdn stored in the server's user input wins over the argument. With
                // redirect URI R, stored msisdn M and uuid U the result is R&msisdn=M&userId=U, so
                // R must already contain a query part for the ampersands to be valid.
                if (userInput != null) {
                    String redirect = redirectUrl + "&msisdn=";
                    url = redirect + userInput.getMsisdn() + "&userId=" + userId;
                } else {
                    String redirect = redirectUrl + "&msisdn=";
                    url = redirect + msisdn + "&userId=" + userId;
                }
                openUrl(url, context);
            }

        } else if ((accessTokenResponse != null) && (accessTokenResponse.getAccessToken() != null) && accessTokenResponse.getAccessToken().getStatusCode() != null && (accessTokenResponse.getAccessToken().getStatusCode().equals(REBELLION_STATUS_CODE))) {
            AccessToken response = accessTokenResponse.getAccessToken();
            UserInput userInput = response.getUserInput();
            String userId = response.getUuid();
            String redirectUrl = response.getRedirectUri();
            if (redirectUrl != null) {
                String url = null;
                if (userInput != null) {
                    String redirect = redirectUrl + "&msisdn=";
                    url = redirect + userInput.getMsisdn() + "&userId=" + userId;
                } else {
                    String redirect = redirectUrl + "&msisdn=";
                    url = redirect + msisdn + "&userId=" + userId;
                }
                openUrl(url, context);
            }
        }
    }

    /**
     * Any exception is logged and swallowed, so callers get no signal of failure.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir,context);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Deletes depth-first, because File.delete cannot remove a non-empty directory. It stops at
     * the first child that fails, leaving later siblings and the directory in place, and returns
     * false.
     */
    public static boolean deleteDir(File dir, Context context) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]),context);
                if (!success) {
                    return false;
                }
            }
            clearAppData(context);
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            // A null path, or one that is neither a file nor a directory (for example, one that
            // does not exist), returns false without deleting anything.
            return false;
        }
    }
}
