/*
 * Wraps one private SharedPreferences file for the auth SDK. Strings and booleans are stored under
 * keys prefixed with the current environment name from RunTimeVariables. The constructor rejects a
 * null Context, opens the file and creates the editor that every write method shares. It then
 * copies values from an older "sdk" preferences file into the new keys. Reads and writes build the
 * stored key the same way, so a value written under one environment is not seen after the
 * environment changes. Each write is committed at once with commit().
 */
package app.auth.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import timber.log.Timber;

public class AuthPreferences {

    /**
     * Name of the file opened in the constructor; clear() empties all of it.
     */
    public static final String RAS_PREFERENCES_NAME = "com.valsaro.rassdk_ASDK_RAS";

    public static final String IS_BAS_REGISTERED = "com.valsaro.rassdk.isbasregistered";

    public static final String IS_BIO_ENABLED = "com.valsaro.rassdk.isBasEnabled";

    public static final String IS_FALLBACK_LOGIN = "isTorvoZa";

    public static final String KEEP_ME_LOGIN = "com.valsaro.keep_me_login";

    public static final String IS_BIO_ALREADY_TRIGGERED = "isBioAlreadyTriggered";

    public static final String USER_ID = "com.valsaro.userId";

    public static final String FIRST_NAME = "com.valsaro.firstName";

    public static final String UUID = "com.valsaro.uuid";

    public static final String ACCESS_TOKEN = "com.valsaro.rassdk.accesstoken";

    public static final String AUTH_CODE = "com.valsaro.rassdk.authcode";

    public static final String SESSION_ID = "com.valsaro.rassdk_session_id";

    public static final String SESSION_TTL = "com.valsaro.rassdk_session_ttl";

    private static final String ERROR_KEY_NULL = "key is null";

    private static final String ERROR_KEY_EMPTY = "key is empty";

    private Context context;

    /**
     * Both are set once in the constructor. The editor is shared by every write method, and each
     * of them commits right after its change.
     */
    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    /**
     * Legacy key names, read only from the "sdk" file during migration; each has a newer
     * counterpart above.
     */
    public static final String KEY_IS_BIO_REGISTERED = "ui_is_bio_registered";

    public static final String KEY_USER_ID = "ui_user_id";

    public static final String KEY_FIRST_NAME = "ui_first_name";

    public static final String KEY_UUID = "access_token_uuid";

    public static final String KEY_CODE_UUID = "authcode_uuid";

    /**
     * Throws an ASDKException with NULL_VALUE for a null context, and with ILLEGAL_STATE if no
     * preferences object is returned.
     */
    public AuthPreferences(final Context context) throws ASDKException {
        if (context == null) {
            Timber.e("context is null");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Requires Application Context");
        }
        this.context = context;
        preferences = context.getSharedPreferences(RAS_PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (preferences != null)
            editor = preferences.edit();
        else {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, "unable to fetch SharedPreferences");
        }
        // Must run last: migration calls store(), which needs preferences and editor already set.
        migrateLegacyPreferences();
    }

    /**
     * Read on every access rather than cached, so an environment change affects the next call at
     * once. For example, with environment "dev", get(UUID) reads the key "devcom.valsaro.uuid".
     */
    private String getEnvironmentName() {
        return RunTimeVariables.getInstance().getEnvironment();
    }

    /**
     * Clears all preferences saved in {@link #RAS_PREFERENCES_NAME}.
     */
    public void clear() {
        // Removes every entry in the file, including values stored under other environment
        // prefixes, not only the current one.
        editor.clear();
        editor.commit();
    }

    public void destroyContext() {
        // Only drops the held Context. Preferences and editor were obtained already, so reads and
        // writes keep working, but getContext returns null afterwards.
        context = null;
    }

    public String get(final String key) throws ASDKException {
        if (key == null) {
            Timber.e(ERROR_KEY_NULL);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, ERROR_KEY_NULL);
        } else {
            // A missing key yields an empty string, not null.
            return preferences.getString(getEnvironmentName() + key, "");
        }
    }

    public boolean getBoolean(final String key) throws ASDKException {
        if (key == null) {
            Timber.e(ERROR_KEY_NULL);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, ERROR_KEY_NULL);
        } else {
            // IS_BIO_ENABLED defaults to true when it was never stored for this environment, and
            // every other key defaults to false. Once a value is stored, it is returned, even
            // false.
            if (key.equals(IS_BIO_ENABLED) && !preferences.contains(getEnvironmentName() + key)) {
                return true;
            }
            return preferences.getBoolean(getEnvironmentName() + key, false);
        }
    }

    public Context getContext() {
        return context;
    }

    public void remove(final String key) throws ASDKException {
        if (key == null) {
            Timber.e(ERROR_KEY_NULL);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, ERROR_KEY_NULL);
        } else {
            editor.remove(getEnvironmentName() + key);
            editor.commit();
        }
    }

    public void store(final String key, final String value) throws ASDKException {
        if (key == null) {
            Timber.e(ERROR_KEY_NULL);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, ERROR_KEY_NULL);
        } else if (value == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "value is empty");
        } else {
            editor.putString(getEnvironmentName() + key, value);
            editor.commit();
        }
    }

    public void storeBoolean(final String key, final boolean value) throws ASDKException {
        if (key == null) {
            Timber.e(ERROR_KEY_NULL);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, ERROR_KEY_NULL);
        } else {
            editor.putBoolean(getEnvironmentName() + key, value);
            editor.commit();
        }
    }

    /**
     * Same effect as storeBoolean; migration uses this overload.
     */
    public void store(final String key, final boolean value) throws ASDKException {
        if (key == null) {
            Timber.e(ERROR_KEY_NULL);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, ERROR_KEY_NULL);
        } else {
            editor.putBoolean(getEnvironmentName() + key, value);
            editor.commit();
        }
    }

    /**
     * Moves values saved under the legacy keys of the "sdk" preferences to the new keys
     * and removes the old keys afterwards.
     *
     * @throws ASDKException If storing a value fails
     */
    private void migrateLegacyPreferences() throws ASDKException {
        // The legacy file gets its own local editor, which shadows the field. Removals here touch
        // the legacy file, while store() writes to the new one under the environment prefix.
        SharedPreferences sdkPreferences = context.getSharedPreferences("sdk", Context.MODE_PRIVATE);
        boolean value;
        String stringValue;
        String uuidValue = null;
        SharedPreferences.Editor editor = sdkPreferences.edit();

        // Only a true flag is moved. A stored false is neither copied nor removed, so it is
        // checked again on each construction.
        if (sdkPreferences.contains(KEY_IS_BIO_REGISTERED)) {
            value = sdkPreferences.getBoolean(KEY_IS_BIO_REGISTERED, false);
            if (value) {
                Timber.d("Legacy Preference found %s = %s, migrating to new key %s", KEY_IS_BIO_REGISTERED, value, IS_BAS_REGISTERED);
                store(IS_BAS_REGISTERED, value);
                editor.remove(KEY_IS_BIO_REGISTERED).commit();
            }
        }

        if (sdkPreferences.contains(KEY_USER_ID)) {
            // An empty string counts as absent: it is not copied and its legacy key stays.
            value = !sdkPreferences.getString(KEY_USER_ID, "").isEmpty();
            if (value) {
                stringValue = sdkPreferences.getString(KEY_USER_ID, "");
                Timber.d("Legacy Preference found %s = %s, migrating to new key %s", KEY_USER_ID, stringValue, USER_ID);
                store(USER_ID, stringValue);
                editor.remove(KEY_USER_ID).commit();
            }
        }

        if (sdkPreferences.contains(KEY_FIRST_NAME)) {
            value = !sdkPreferences.getString(KEY_FIRST_NAME, "").isEmpty();
            if (value) {
                stringValue = sdkPreferences.getString(KEY_FIRST_NAME, "");
                Timber.d("Legacy Preference found %s = %s, migrating to new key %s", KEY_FIRST_NAME, stringValue, FIRST_NAME);
                store(FIRST_NAME, stringValue);
                editor.remove(KEY_FIRST_NAME).commit();
            }
        }

        // KEY_UUID takes priority; KEY_CODE_UUID is read only when KEY_UUID is missing.
        if (sdkPreferences.contains(KEY_UUID)) {
            uuidValue = sdkPreferences.getString(KEY_UUID, "");
            Timber.d("Legacy Preference found %s = %s, migrating to new key %s", KEY_UUID, uuidValue, UUID);
        } else if (sdkPreferences.contains(KEY_CODE_UUID)) {
            uuidValue = sdkPreferences.getString(KEY_CODE_UUID, "");
            Timber.d("Legacy Preference found %s = %s, migrating to new key %s", KEY_CODE_UUID, uuidValue, UUID);
        }

        // Once a non-empty UUID is stored, both legacy UUID keys are removed, including the one
        // that was not read.
        if (uuidValue != null && !uuidValue.isEmpty()) {
            store(UUID, uuidValue);
            editor.remove(KEY_UUID).commit();
            editor.remove(KEY_CODE_UUID).commit();
        }
    }
}
