/*
 * Groups Android resource ids into nested holders by kind: style, string, layout, view and color.
 * Each field copies the int from the same-named field of app.buildinfo.ResourceIds, so code can
 * reach them through app.signup.api. Renaming or removing a source field breaks compilation here,
 * which keeps both classes in step.
 */
package app.signup.api;

/**
 * Aliases for ids in app.buildinfo.ResourceIds. Every value is taken from the matching field there,
 * so no id is defined in this class.
 */
public final class ResourceIds {

    /**
     * A theme change belongs in app.buildinfo.ResourceIds; this field only mirrors it.
     */
    public static final class StyleIds {

        public static final int SdkTheme=app.buildinfo.ResourceIds.StyleIds.SdkTheme;
    }

    /**
     * Field names match the source names exactly, snake_case included, because each initializer
     * names its source field directly. A new string therefore needs both a source field and a line
     * here.
     */
    public static final class StringIds {

        public static final int app_name=app.buildinfo.ResourceIds.StringIds.app_name;
        public static final int bad_dat_token=app.buildinfo.ResourceIds.StringIds.bad_dat_token;
        public static final int bad_oauth_params=app.buildinfo.ResourceIds.StringIds.bad_oauth_params;
        public static final int btn_ok=app.buildinfo.ResourceIds.StringIds.btn_ok;
        public static final int channel_description=app.buildinfo.ResourceIds.StringIds.channel_description;
        public static final int channel_name=app.buildinfo.ResourceIds.StringIds.channel_name;
        public static final int no_network_notice=app.buildinfo.ResourceIds.StringIds.no_network_notice;
        public static final int no_session_initialized=app.buildinfo.ResourceIds.StringIds.no_session_initialized;
        public static final int null_context=app.buildinfo.ResourceIds.StringIds.null_context;
        public static final int pop_token_error=app.buildinfo.ResourceIds.StringIds.pop_token_error;
        public static final int private_key_mandatory=app.buildinfo.ResourceIds.StringIds.private_key_mandatory;
        public static final int session_expired_invalid=app.buildinfo.ResourceIds.StringIds.session_expired_invalid;
        public static final int title_welcome=app.buildinfo.ResourceIds.StringIds.title_welcome;
        public static final int unknown_exception=app.buildinfo.ResourceIds.StringIds.unknown_exception;
    }

    public static final class LayoutIds {

        /**
         * This layout id is the only one exposed in LayoutIds.
         */
        public static final int activity_sign_up_web_view=app.buildinfo.ResourceIds.LayoutIds.activity_sign_up_web_view;
    }

    /**
     * These are read from AppIds in app.buildinfo, not from a ViewIds class, so a new view id has to
     * be added under AppIds first.
     */
    public static final class ViewIds {

        /**
         * Names mix camelCase and snake_case because each one copies its source field name
         * unchanged.
         */
        public static final int buttonPanel=app.buildinfo.ResourceIds.AppIds.buttonPanel;
        public static final int fingerprint_description=app.buildinfo.ResourceIds.AppIds.fingerprint_description;
        public static final int fingerprint_icon=app.buildinfo.ResourceIds.AppIds.fingerprint_icon;
        public static final int webview=app.buildinfo.ResourceIds.AppIds.webview;
        public static final int webview_progress_bar=app.buildinfo.ResourceIds.AppIds.webview_progress_bar;
    }

    /**
     * These are resource ids, not ARGB values; a caller must still resolve them through Android
     * Resources or ContextCompat to get the color.
     */
    public static final class ColorIds {

        public static final int black=app.buildinfo.ResourceIds.ColorIds.black;
        public static final int brandMagenta=app.buildinfo.ResourceIds.ColorIds.brandMagenta;
        public static final int darkMagenta=app.buildinfo.ResourceIds.ColorIds.darkMagenta;
        public static final int secondaryMagenta=app.buildinfo.ResourceIds.ColorIds.secondaryMagenta;
        public static final int white=app.buildinfo.ResourceIds.ColorIds.white;
    }
}
