/*
 * Validates a request to show a server actions page, queues the caller's callback and starts a web
 * view activity that carries the token, actions, OAuth parameters, user id and a bio-flow flag as
 * intent extras. The same object also receives the outcome through the result-listener methods. It
 * passes that outcome to every queued callback and then empties the queue. The two show methods
 * differ only in the flag they pass. One lazily created instance is shared through a static field,
 * so queued callbacks persist across calls.
 */
package actions;

import android.content.Context;
import android.content.Intent;

import app.iam.actions.listener.ActionsResultListener;

import com.valsaro.actions.webview.WebViewActivity;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActionsAgent implements ActionsLauncher, ActionsResultListener {

	/**
	 * Set on the first getInstance call and never reset in this class; it is typed as the launcher
	 * interface, so callers see only the show methods.
	 */
	private static ActionsLauncher instance;
	/**
	 * Callbacks waiting for the next result; whichever of onSuccess or onError runs first notifies
	 * all of them and clears the list, and a list allows the same listener twice.
	 */
	private ArrayList<ActionsCallback> callbacks = new ArrayList<>();

	/* *
	 * Hide Default Constructor
	 */
	private ActionsAgent() {
	}

	public static ActionsLauncher getInstance() {
		if (instance == null) {
			instance = new ActionsAgent();
		}
		return instance;
	}

	@Override
	public void showServerActionPage(Context context, String datOrMdt, Map<String, String> oAuthParams, String actions, String userId, ActionsCallback listener) throws ASDKException {
		// Checks run in this order, so when several inputs are null the first failing one is
		// reported; datOrMdt and userId are not checked and go into the intent as given.
		if (context == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
	    }
	    if (oAuthParams == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "oAuthParams are missing");
		}
		if (listener == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Callback listener is missing");
		}
		if (actions == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Actions are missing");
		}

		timber.log.Timber.d("Hold actions callback listener");
		// The listener is queued before launchWebView runs, and is taken off the queue again if
		// launchWebView throws.
		callbacks.add(listener);
		timber.log.Timber.d("Starts actions web view");
		try {
			// Copying into a HashMap gives launchWebView a Serializable map for the extra, and the
			// intent does not share the caller's map.
			launchWebView(datOrMdt, actions, context, false, new HashMap<>(oAuthParams), userId);
		} catch (ASDKException e) {
			// ArrayList.remove takes out only the first equal element, so a listener queued by an
			// earlier call stays queued.
			callbacks.remove(listener);
			throw e;
		}
	}

	@Override
	public void showBioServerActionPage(Context context, String datToken, Map<String, String> oAuthParams, String actions, String userId, ActionsCallback listener) throws ASDKException {
		if (context == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
	    }
	    if (oAuthParams == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "oAuthParams are missing");
		}
		if (listener == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Callback listener is missing");
		}
		if (actions == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Actions are missing");
		}

		timber.log.Timber.d("Hold actions callback listener");
		callbacks.add(listener);
		timber.log.Timber.d("Starts actions web view");
		try {
			launchWebView(datToken, actions, context, true, new HashMap<>(oAuthParams), userId);
		} catch (ASDKException e) {
			callbacks.remove(listener);
			throw e;
		}
	}

	@Override
	public void onError(int responseCode, String responseMsg, String userMessage) {
		timber.log.Timber.d("Actions agent updated with error message: " + responseMsg);
		timber.log.Timber.d("Callback listeners are updated with error response");
		if (callbacks != null) {
			for (ActionsCallback listener : callbacks) {
				listener.onError(responseCode, responseMsg, userMessage);
			}
			callbacks.clear();
		}
	}

	@Override
	public void onError(Exception e) {
		timber.log.Timber.e(e, "Actions agent updated with exception");
		timber.log.Timber.e("Callback listeners are updated with exception");
		if (callbacks != null) {
			for (ActionsCallback listener : callbacks) {
				listener.onError(e);
			}
			callbacks.clear();
		}
	}

	@Override
	public void onSuccess(Response response) {
		// getResult is called for the log before any callback runs, so a null response throws here
		// and no callback is notified.
		timber.log.Timber.d("Actions agent updated with success: " + response.getResult());
		timber.log.Timber.d("Callback listeners are updated with success response");
		if (callbacks != null) {
			for (ActionsCallback listener : callbacks) {
				listener.onSuccess(response);
			}
			callbacks.clear();
		}
	}

	private void launchWebView(String dat, String actions, Context context, boolean isBioFlow, HashMap<String,String> oAuthParams, String userId) throws ASDKException {
		// The ASDKException thrown here is what the show methods catch to unqueue the listener.
		if (DeviceUtils.isWebviewToolkitNotInstalled(context)) {
			throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_WEB_VIEW, "webview not installed");
		}
		// The extra keys form the contract with the started activity, so a key renamed here must
		// be renamed where the activity reads it.
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("isBioFlow", isBioFlow);
		i.putExtra("dat_token", dat);
		i.putExtra("actions", actions);
		i.putExtra("oAuthParams", oAuthParams);
		i.putExtra("user_id", userId);
		// Returns once the start is requested; no callback is invoked here, only later through
		// onSuccess or onError.
		context.startActivity(i);
	}

}
