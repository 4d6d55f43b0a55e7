/*
 * Keeps one process-wide session that owns a login-state handler, built from the first context and
 * authentication state passed in. Creating the session starts a background cookie flush and then
 * initialises the login state. Later getInstance calls return the same object and ignore their
 * arguments until release drops the static reference.
 */
package auth.webview;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AndroidRuntimeException;
import android.webkit.CookieManager;

import app.iam.webauth.LoginStateHandler;

public class WebViewSession {

    public static WebViewSession instance;
    private Context context;
    private LoginStateHandler loginState;

    private WebViewSession(Context context, String authenticationState) {
        this.context = context;
        this.loginState = new LoginStateHandler(context);
        // Flush cookie changes to disk in the background
        flushCookies();
        loginState.initState(authenticationState);
    }

    private void flushCookies() {
        try {
            // Any exception from the flush is caught and logged inside the task. An
            // AndroidRuntimeException raised while submitting the task is only logged, so
            // construction still goes on.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        CookieManager.getInstance().flush();
                    } catch (final Exception e) {
                        timber.log.Timber.v(e.getMessage());
                    }
                }
            });
        } catch (final AndroidRuntimeException e) {
            timber.log.Timber.e(e);
        }
    }

    /**
     * The arguments are used only when no instance exists. After release, the next call builds a
     * fresh session from its own arguments.
     */
    public static WebViewSession getInstance(Context context, String authenticationState) {

        if (instance == null) {
            instance = new WebViewSession(context, authenticationState);
        }

        return instance;
    }

    public LoginStateHandler getLogin_state() {
        return loginState;
    }

    /**
     * Clears the stored context and the static reference but keeps the login handler. Code that
     * still holds this object can keep using it.
     */
    public void release() {
        context = null;
        instance = null;
    }

}
