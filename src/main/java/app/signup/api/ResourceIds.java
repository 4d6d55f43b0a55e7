package app.signup.api;

/**
 * Aliases for ids in app.common.ResourceIds. Every value is taken from the matching field there,
 * so no id is defined in this class.
 */
public final class ResourceIds {

    /**
     * A theme change belongs in app.common.ResourceIds; this field only mirrors it.
     */
    public static final class StyleIds {

        public static final int SdkTheme=app.common.ResourceIds.StyleIds.SdkTheme;
    }

    /**
     * Field names keep the resource names as they stand, so code looking these up by name must use
     * the same spelling.
     */
    public static final class StringIds {

        public static final int app_name=app.common.ResourceIds.StringIds.app_name;
        public static final int bad_dat_token=app.common.ResourceIds.StringIds.bad_dat_token;
        public static final int bad_oauth_params=app.common.ResourceIds.StringIds.bad_oauth_params;
        public static final int btn_ok=app.common.ResourceIds.StringIds.btn_ok;
        public static final int channel_description=app.common.ResourceIds.StringIds.channel_description;
        public static final int channel_name=app.common.ResourceIds.StringIds.channel_name;
        public static final int no_network_notice=app.common.ResourceIds.StringIds.no_network_notice;
        public static final int no_session_initialized=app.common.ResourceIds.StringIds.no_session_initialized;
        public static final int null_context=app.common.ResourceIds.StringIds.null_context;
        public static final int pop_token_error=app.common.ResourceIds.StringIds.pop_token_error;
        public static final int private_key_mandatory=app.common.ResourceIds.StringIds.private_key_mandatory;
        public static final int session_expired_invalid=app.common.ResourceIds.StringIds.session_expired_invalid;
        public static final int title_welcome=app.common.ResourceIds.StringIds.title_welcome;
        public static final int unknown_exception=app.common.ResourceIds.StringIds.unknown_exception;
    }

    public static final class LayoutIds {

        public static final int activity_sign_up_web_view=app.common.ResourceIds.LayoutIds.activity_sign_up_web_view;
    }

    /**
     * These are read from AppIds in app.common, not from a ViewIds class, so a new view id has to
     * be added under AppIds first.
     */
    public static final class ViewIds {

        public static final int buttonPanel=app.common.ResourceIds.AppIds.buttonPanel;
        public static final int fingerprint_description=app.common.ResourceIds.AppIds.fingerprint_description;
        public static final int fingerprint_icon=app.common.ResourceIds.AppIds.fingerprint_icon;
        public static final int webview=app.common.ResourceIds.AppIds.webview;
        public static final int webview_progress_bar=app.common.ResourceIds.AppIds.webview_progress_bar;
    }

    public static final class ColorIds {

        public static final int black=app.common.ResourceIds.ColorIds.black;
        public static final int brandMagenta=app.common.ResourceIds.ColorIds.brandMagenta;
        public static final int darkMagenta=app.common.ResourceIds.ColorIds.darkMagenta;
        public static final int secondaryMagenta=app.common.ResourceIds.ColorIds.secondaryMagenta;
        public static final int white=app.common.ResourceIds.ColorIds.white;
    }
}
