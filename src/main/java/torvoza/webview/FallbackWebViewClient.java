package torvoza.webview;

import android.content.Context;

import app.signup.web.SignUpWebViewClient;
import auth.webview.CookieChecker;

/**
 * The fallback sign-in page's web view client: the sign-up page's client (the redirect URI ends the
 * page with its code, token or error; every other URL is loaded with the signed IAM headers).
 */
public class FallbackWebViewClient extends SignUpWebViewClient {

    public FallbackWebViewClient(CookieChecker cookieChecker, SignUpCallback callback, Context context, String datToken) {
        super(cookieChecker, callback, context, datToken);
    }
}
