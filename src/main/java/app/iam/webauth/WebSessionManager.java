/*
 * Keeps one process-wide session object. On first creation it queues a background cookie flush and
 * sets up a LoginStateHandler for the given user. Later getInstance calls return that object and
 * ignore their arguments until destroy clears the static reference.
 */
package app.iam.webauth;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AndroidRuntimeException;
import android.webkit.CookieManager;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

public class WebSessionManager {
	
	private static WebSessionManager instance;
	private LoginStateHandler loginState;
	private Context context;
	
	private WebSessionManager(Context context, String userId) throws ASDKException {
		
		this.context = context;
		this.loginState = new LoginStateHandler(context);

		flushCookies();
		// initState runs while the flush may still be pending, because the flush is only queued.
		loginState.initState(userId);
	}

	private void flushCookies() throws ASDKException {

		try {
			// The flush runs on AsyncTask's shared pool so construction doesn't block, and errors
			// inside the task are only logged.
			AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
				try {
					// Flush the cookies to persistent storage.
					CookieManager.getInstance().flush();
				} catch (Exception exception) {
					timber.log.Timber.v(exception.getMessage());
				}
			});
		}
		catch(AndroidRuntimeException e){

			timber.log.Timber.e(e);
			// An AndroidRuntimeException reaching this catch is rethrown as an ASDKException.
			throw ExceptionHandler.getInstance().getSystemException(e, e.getMessage());
		}
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance; context and userId matter
	 * only on that creating call.
	 */
	public static synchronized WebSessionManager getInstance(Context context, String userId) throws ASDKException {
		
		if (instance == null) {
			instance = new WebSessionManager(context, userId);
		}
		return instance;
	}
	
	/**
	 * The next getInstance builds a fresh manager, while loginState on this object is left
	 * untouched.
	 */
	public void destroy() {
		context = null;
		instance = null;
	}
	
	public LoginStateHandler getLoginState() {
		return loginState;
	}

}
