/*
 * Re-exports integer ids from app.buildinfo.ResourceIds under local names, grouped into string ids
 * and view ids, so this package can refer to them without naming that class.
 */
package app.auth.sdk;

public final class ResourceIds {

    /**
     * String resource ids for the app name, notification channel text and error messages. Each
     * field copies the value of the same-named field in StringIds.
     */
    public static final class StringRes {

        public static final int app_name = app.buildinfo.ResourceIds.StringIds.app_name;
        public static final int bad_dat_token = app.buildinfo.ResourceIds.StringIds.bad_dat_token;
        public static final int bad_oauth_params = app.buildinfo.ResourceIds.StringIds.bad_oauth_params;
        public static final int channel_description = app.buildinfo.ResourceIds.StringIds.channel_description;
        public static final int channel_name = app.buildinfo.ResourceIds.StringIds.channel_name;
        public static final int no_session_initialized = app.buildinfo.ResourceIds.StringIds.no_session_initialized;
        public static final int null_context = app.buildinfo.ResourceIds.StringIds.null_context;
        public static final int pop_token_error = app.buildinfo.ResourceIds.StringIds.pop_token_error;
        public static final int private_key_mandatory = app.buildinfo.ResourceIds.StringIds.private_key_mandatory;
        public static final int session_expired_invalid = app.buildinfo.ResourceIds.StringIds.session_expired_invalid;
        public static final int unknown_exception = app.buildinfo.ResourceIds.StringIds.unknown_exception;
    }

    /**
     * View ids for a button panel and a fingerprint description and icon, copied from the
     * same-named fields in AppIds.
     */
    public static final class IdRes {

        public static final int buttonPanel = app.buildinfo.ResourceIds.AppIds.buttonPanel;
        public static final int fingerprint_description = app.buildinfo.ResourceIds.AppIds.fingerprint_description;
        public static final int fingerprint_icon = app.buildinfo.ResourceIds.AppIds.fingerprint_icon;
    }
}
