/*
 * Stores string, int and boolean values in one private shared-preferences file, prefixing each key
 * with the environment that RunTimeVariables reports at the time of the call. Values written under
 * one environment are therefore not found after the environment changes. Reads of absent keys
 * return fixed defaults instead of failing. Each write commits at once through the single editor
 * created in the constructor.
 */
package auth.webview;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

/**
 * <p>
 * SDK Preference Store
 * </p>
 * <p>
 * Simple key store backed by shared preferences. This helper class prefixes
 * all keys with the active environment.
 * </p>
 *
 * @see Context#getSharedPreferences(String, int)
 * @see SharedPreferences.Editor#commit()
 */
public class SdkPreferenceStore {

	/**
	 * name for shared preferences
	 */
	public static final String PREFERENCES_NAME = "com.valsaro.forgotPasswordSdk";

	public static final String CLEAR_CACHE      = "clearcache";

	private SharedPreferences        preferences;
	/**
	 * Created once and reused by every write. Each put is followed by commit, so no change waits
	 * for a later call.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * @throws ASDKException
	 *             if application context is null or the preferences can't be fetched
	 */
	public SdkPreferenceStore(Context context) throws ASDKException {
		if (context == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE,
					"Requires Application Context");
		}

		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

		if (preferences == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE,
					"unable to fetch SharedPreferences");
		}

		editor = preferences.edit();
	}

	/**
	 * Read on every call rather than cached, so the prefix follows environment switches made after
	 * construction. For environment "dev" and key "clearcache", the stored key is "devclearcache".
	 */
	private String currentEnvironment() {
		return RunTimeVariables.getInstance().getEnvironment();
	}

	/**
	 * Removes every key in the file across all environments, not only those under the current
	 * prefix.
	 */
	public void clear() {
		editor.clear();
		editor.commit();
	}

	public String get(String key) throws ASDKException {
		if (key == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
		}

		// A missing key returns an empty string, so an absent value and a stored empty string look
		// the same to callers.
		return preferences.getString(currentEnvironment() + key, "");
	}

	public boolean getBoolean(String key) throws ASDKException {
		if (key == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
		}

		return preferences.getBoolean(currentEnvironment() + key, false);
	}

	public int getInt(String key) throws ASDKException {
		if (key == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
		}
		return preferences.getInt(currentEnvironment() + key, 0);
	}

	public void store(String key, String value) throws ASDKException {
		if (key == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
		}

		// Only the string overload checks its value for null, because the int and boolean
		// overloads take primitives.
		if (value == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "value is empty");
		}
		editor.putString(currentEnvironment() + key, value);
		editor.commit();
	}

	public void store(String key, int value) throws ASDKException {
		if (key == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
		}
		editor.putInt(currentEnvironment() + key, value);
		editor.commit();
	}

	public void store(String key, boolean value) throws ASDKException {
		if (key == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
		}
		editor.putBoolean(currentEnvironment() + key, value);
		editor.commit();
	}

}
